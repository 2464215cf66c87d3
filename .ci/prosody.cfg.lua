-- Local XMPP server for the chat SDK (Debian's prosody), started by .ci/prosody.sh.
pidfile = "/tmp/wyyj-prosody/prosody.pid"
data_path = "/tmp/wyyj-prosody/data"
daemonize = false
log = { info = "/tmp/wyyj-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
min_seconds_between_registrations = 0
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "private", "vcard", "version", "ping", "register", "presence", "message", "iq" }
modules_disabled = { "s2s", "tls" }
VirtualHost "im.example"
