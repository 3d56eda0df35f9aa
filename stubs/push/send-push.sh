#!/usr/bin/env bash
# Stand-in: sends one push message to the app through the local prosody (stubs/push/start-prosody.sh),
# as the app's push server would: a <message> to qstyle@localhost whose body is
# {"app_code": APP_CODE, "data": DATA}. The app's GDMClient broadcasts the body and
# GDMMessageReceiver keeps it when app_code is the app's sytadorAppCode.
#   usage: stubs/push/send-push.sh DATA_JSON [APP_CODE]   (APP_CODE defaults to QSTYLECN, the bundled one)
#   e.g.   stubs/push/send-push.sh '{"title":"Spring sale","content":"Up to 40% off","messageSeqNo":"800001","type":"BS"}'
set -euo pipefail
DIR=${QSTYLE_PROSODY_DIR:-/tmp/qstyle-prosody}
DATA=${1:?usage: send-push.sh DATA_JSON [APP_CODE]}
BODY=$(python3 -c 'import json,sys; print(json.dumps({"app_code": sys.argv[2], "data": sys.argv[1]}))' "$DATA" "${2:-QSTYLECN}")
case "$BODY" in *"]==]"*) echo "the message may not contain ]==]" >&2; exit 2;; esac
echo "> local st = require 'util.stanza'; prosody.core_post_stanza(prosody.hosts['localhost'], st.message({ from = 'localhost', to = 'qstyle@localhost', type = 'chat' }):tag('body'):text([==[$BODY]==])); return 'sent'" \
    | prosodyctl --config "$DIR/prosody.cfg.lua" shell | grep -q "Result: sent"
echo "sent to qstyle@localhost: $BODY"
