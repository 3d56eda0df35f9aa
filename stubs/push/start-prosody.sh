#!/usr/bin/env bash
# Stand-in: starts the app's XMPP push server for this machine, Debian's prosody on 127.0.0.1:5222
# (domain "localhost", STARTTLS required, SASL PLAIN) with the account the app logs in with
# (qstyle / qstyle-push: the client id in the push account servlet's connect key and the app's
# push_server_pw; messages to it while it is offline wait for its next login), plus an account
# a test can send from with an XMPP client (pusher / pusher-pw); stubs/push/send-push.sh sends
# through prosody's admin console instead.
# Everything lives in its own folder (QSTYLE_PROSODY_DIR, default /tmp/qstyle-prosody): the
# config, a self-signed certificate for "localhost", and truststore.jks (password "changeit")
# holding that certificate for a test JVM (-Djavax.net.ssl.trustStore=<dir>/truststore.jks).
# Installs prosody with apt-get when missing. Idempotent: a running instance is left as it is.
set -euo pipefail

DIR=${QSTYLE_PROSODY_DIR:-/tmp/qstyle-prosody}
CFG=$DIR/prosody.cfg.lua

if ! command -v prosodyctl >/dev/null; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q
    apt-get install -y -q prosody
fi
command -v keytool >/dev/null && command -v openssl >/dev/null

mkdir -p "$DIR/data"
if [ ! -f "$DIR/localhost.crt" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
        -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" \
        -keyout "$DIR/localhost.key" -out "$DIR/localhost.crt" 2>/dev/null
    rm -f "$DIR/truststore.jks"
fi
if [ ! -f "$DIR/truststore.jks" ]; then
    keytool -importcert -noprompt -alias qstyle-prosody -file "$DIR/localhost.crt" \
        -keystore "$DIR/truststore.jks" -storetype JKS -storepass changeit >/dev/null
fi

cat > "$CFG" <<EOF
-- Written by stubs/push/start-prosody.sh: the app's push server on this machine.
pidfile = "$DIR/prosody.pid"
data_path = "$DIR/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix", "offline", "admin_shell" }
modules_disabled = { "s2s" }
admin_socket = "$DIR/prosody.sock"
authentication = "internal_hashed"
c2s_require_encryption = true
allow_registration = false
log = { info = "$DIR/prosody.log", error = "$DIR/prosody.err" }
certificates = "$DIR"
ssl = { certificate = "$DIR/localhost.crt", key = "$DIR/localhost.key" }
VirtualHost "localhost"
EOF

# prosodyctl run as root switches to the prosody user, which must own the folder.
if id prosody >/dev/null 2>&1; then
    chown -R prosody:prosody "$DIR"
fi
PCTL=(prosodyctl --config "$CFG")

"${PCTL[@]}" register qstyle localhost qstyle-push
"${PCTL[@]}" register pusher localhost pusher-pw

if ! "${PCTL[@]}" status >/dev/null 2>&1; then
    "${PCTL[@]}" start
fi
for _ in $(seq 1 50); do
    if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
        echo "prosody: 127.0.0.1:5222, domain localhost, accounts qstyle and pusher; trust store $DIR/truststore.jks"
        exit 0
    fi
    sleep 0.2
done
echo "prosody did not start; see $DIR/prosody.err" >&2
exit 1
