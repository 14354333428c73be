#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): unpacks the AARs onto the class path, makes R and
# resources.ap_ with Debian's aapt, points Robolectric at them, and makes the weather server
# stand-in's key pair, its trust store and the JVM hosts file that sends the server's name here.
set -euo pipefail
appid="$1"
cd "$(dirname "$0")"
t="$PWD/target"
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/assets"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/assets" "$t/test-classes/com/android/tools"

res=(-S src/main/res -S stubs/res)
extra=(org.honorato.multistatetogglebutton)
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects the short <id name="x"/> form
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cp -r src/main/assets/. "$t/assets/"
# The icon font: a copy of a font the machine has, under the name the code asks for.
mkdir -p "$t/assets/fonts"
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$t/assets/fonts/weather.ttf"

sed "s/\${applicationId}/$appid/g" src/main/AndroidManifest.xml > "$t/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$t/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A "$t/assets" -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$t/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$appid
EOF

# The weather server stand-in answers as api.openweathermap.org on 127.0.0.1, with a key made here.
printf '127.0.0.1 api.openweathermap.org\n127.0.0.1 localhost\n' > "$t/hosts"
if [ ! -f "$t/stub-trust.p12" ] || [ -n "$(find "$t/stub-trust.p12" -mtime +1)" ]; then
  rm -f "$t/stub-server.p12" "$t/stub-server.cer"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 5 -storetype PKCS12 \
    -dname CN=api.openweathermap.org -ext SAN=dns:api.openweathermap.org \
    -keystore "$t/stub-server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$t/stub-server.p12" -storepass changeit -file "$t/stub-server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$t/stub-server.cer" -storetype PKCS12 \
    -keystore "$t/stub-trust.p12" -storepass changeit >/dev/null 2>&1
fi
