#!/usr/bin/env bash
# Makes the key pair and certificate of the local stand-in server (stubs/server) with keytool:
#  - target/stub-certs/server.p12: its key and a certificate for both server names,
#  - target/stub-certs/server.crt: that certificate (PEM),
#  - target/stub-certs/truststore.p12: a trust store holding that certificate.
# Nothing is made again while the files exist. Both stores use the password "changeit".
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/stub-certs
PASS=changeit
if [ -f "$D/server.p12" ] && [ -f "$D/server.crt" ] && [ -f "$D/truststore.p12" ]; then
    exit 0
fi
rm -rf "$D"
mkdir -p "$D"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=portal.example" -ext "SAN=dns:portal.example,dns:support.customer.example" \
    -storetype PKCS12 -keystore "$D/server.p12" -storepass "$PASS" -keypass "$PASS"
keytool -exportcert -rfc -alias stub -keystore "$D/server.p12" -storepass "$PASS" -file "$D/server.crt"
keytool -importcert -noprompt -alias stub -file "$D/server.crt" \
    -storetype PKCS12 -keystore "$D/truststore.p12" -storepass "$PASS"
