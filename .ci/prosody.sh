#!/bin/bash
# Starts the local prosody (XMPP on 127.0.0.1:5222) for the chat SDK unless it already listens.
D=/tmp/wyyj-prosody
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  pgrep -f "config .*prosody.cfg.lua" >/dev/null && exit 0
  # the package's own service (default config) holds the port: stop it
  service prosody stop >/dev/null 2>&1; pkill -f /usr/bin/prosody; sleep 1
fi
mkdir -p $D/data && chown -R prosody $D 2>/dev/null || true
CFG=$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua
if id prosody >/dev/null 2>&1; then
  su -s /bin/sh prosody -c "prosody --config $CFG" >$D/out.log 2>&1 &
else
  prosody --config "$CFG" >$D/out.log 2>&1 &
fi
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
cat $D/out.log $D/prosody.log 2>/dev/null; exit 1
