#!/bin/bash
# Start command: builds, starts the stand-in server (in-process) and prosody, launches the app's
# launcher screen (or the screen named) under Robolectric, prints its texts, saves a screenshot
# under target/screens/. Usage: ./start.sh [ActivityName|full.class.Name] [-Dlogin=mobile:pwd]
#   [-Dextras="key=value;key=value"] [-Dsticky=event.Class -Dsticky.json='{...}']
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt
bash .ci/prosody.sh || echo "prosody not started (the chat SDK's XMPP part needs it)"
SCREEN=""; PROPS=()
for a in "$@"; do case "$a" in -D*) PROPS+=("$a") ;; *) SCREEN="$a" ;; esac; done
exec java -Drobolectric.usePreinstrumentedJars=false -Dyst.xmpp.host=127.0.0.1 -Dscreen="$SCREEN" "${PROPS[@]}" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.app.wyyj.Start
