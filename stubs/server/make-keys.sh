#!/bin/sh
# Stand-in key material for the server stand-in (not the real sync server's).
# Makes stubs/server/server.p12 (the stand-in's key for sync.example), stubs/server/sync.crt
# and src/main/assets/wmc.bks (the app's trust store, holding sync.crt). Run from the project root.
set -e
BCPROV=$(find ~/.m2/repository/org/bouncycastle/bcprov-jdk18on -name 'bcprov-jdk18on-*.jar' | head -1)
rm -f stubs/server/server.p12 stubs/server/sync.crt src/main/assets/wmc.bks
keytool -genkeypair -alias sync -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=sync.example" \
  -ext "SAN=dns:sync.example" -keystore stubs/server/server.p12 -storetype PKCS12 \
  -storepass stubserver -keypass stubserver
keytool -exportcert -rfc -alias sync -keystore stubs/server/server.p12 -storepass stubserver -file stubs/server/sync.crt
keytool -importcert -noprompt -alias sync -file stubs/server/sync.crt -keystore src/main/assets/wmc.bks \
  -storepass wmclient -storetype BKS -providerpath "$BCPROV" \
  -provider org.bouncycastle.jce.provider.BouncyCastleProvider
