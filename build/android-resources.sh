#!/usr/bin/env bash
# Build step, run by Maven at generate-sources: unpacks the AARs that Maven copied to target/aars,
# compiles the app's and the libraries' resources with Debian's aapt into R and a resources apk, and
# writes what the tests read: Robolectric's test_config.properties, and the job-site replacement's
# certificate stores and hosts file.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/jobsite"

res=()
pkgs=()
for f in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  # Maven puts no .aar on a classpath: their classes go where javac and surefire look.
  out=$t/classes
  case $(basename "$f") in androidx.test*) out=$t/test-aar-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ]; then
    # Values that aapt1 rejects but newer tools wrote.
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g; s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g; s{<attr format="[^"]*" (name="android:[^"]+")}{<attr $1}g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    res+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$t/assets/"; fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  # androidx.cardview's R is in the first commit.
  if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.apk"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.cysanix.ethiojobs
PROPS

# The job sites' hosts on this machine, and a certificate for them made here, so no key is committed.
hosts="www.ethiojobs.net m.ethiojobs.net ethiocom.net localhost"
echo "127.0.0.1 $hosts" > "$t/jobsite/hosts"
if [ ! -f "$t/jobsite/trust.jks" ]; then
  keytool -genkeypair -alias jobsite -keyalg RSA -keysize 2048 -validity 3650 -dname CN=jobsite \
    -ext SAN=dns:www.ethiojobs.net,dns:m.ethiojobs.net,dns:ethiocom.net,dns:localhost \
    -keystore "$t/jobsite/server.jks" -storepass changeit -keypass changeit
  keytool -exportcert -alias jobsite -keystore "$t/jobsite/server.jks" -storepass changeit \
    -file "$t/jobsite/server.cer"
  keytool -importcert -noprompt -alias jobsite -file "$t/jobsite/server.cer" \
    -keystore "$t/jobsite/trust.jks" -storepass changeit
fi
