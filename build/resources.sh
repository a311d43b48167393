#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml) with the build folder as its argument: puts every AAR's
# classes on the class paths, makes R for the app and each library package and the resource APK with
# Debian's aapt, writes Robolectric's test_config.properties, and the hosts file and certificate that
# point the clinic web service's host names at the stand-in server on this machine.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=() packages=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=ser.dhanu.saude
PROPS
echo "127.0.0.1 webservice.example service.example clinic-portal.example" > "$target/hosts"
if [ ! -f "$target/server.p12" ]; then
    keytool -genkeypair -alias service -keyalg RSA -keysize 2048 -validity 3650 -dname CN=webservice.example \
        -ext SAN=dns:webservice.example,dns:service.example,dns:clinic-portal.example \
        -keystore "$target/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
fi
