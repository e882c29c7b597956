#!/usr/bin/env bash
# Called by the pom (generate-sources): puts the unpacked AARs' classes on the class output, links the
# app's resources with the libraries' by Debian's aapt (R sources and the resources apk), makes the stub
# backend's TLS keys, and writes Robolectric's test_config.properties.
# Usage: prepare.sh BUILD_DIR FRAMEWORK_RES_APK STORE_PASSWORD STUB_ADDRESS   (run from the project root)
set -euo pipefail
out=$1 framework=$2 pass=$3 address=$4
aars=$out/aars

# each AAR (copied by the dependency plugin) unpacked once into a folder of its name
for aar in "$aars"/*.aar; do
    [ -d "${aar%.aar}" ] && [ "${aar%.aar}" -nt "$aar" ] || { rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"; }
done
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/stub"
res=() packages=()
for dir in "$aars"/*/; do
    name=$(basename "$dir")
    # the test runner's own AARs go on the test class path only
    case $name in monitor|espresso-idling-resource) dest=$out/test-classes ;; *) dest=$out/classes ;; esac
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"
    done
    [ "$dest" = "$out/classes" ] || continue
    [ -d "$dir"res ] && res+=(-S "$dir"res)
    # a library whose code reads its R gets one (androidx.cardview keeps the R.java in the sources)
    if [ -s "$dir"R.txt ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)
        [ "$package" = androidx.cardview ] || packages+=("$package")
    fi
done

rm -rf "$out/generated-sources/r"/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lansano.thecinemadosti
PROPS

# The app's JVM reaches the stub backend at its address under every host of stubs/hosts.
sed "s/^127\.0\.0\.1\([[:space:]]\)/$address\1/" stubs/hosts > "$out/stub/hosts"

# The stub backend's certificate names every host of stubs/hosts; the app's JVM trusts it.
if [ -f stubs/hosts ] && [ ! -f "$out/stub/truststore.p12" -o stubs/hosts -nt "$out/stub/truststore.p12" ]; then
    rm -f "$out/stub/keystore.p12" "$out/stub/truststore.p12"
    san=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$out/stub/keystore.p12" -storepass "$pass" -keypass "$pass" -dname CN=stub \
        -ext "SAN=$san" >/dev/null 2>&1
    keytool -exportcert -alias stub -keystore "$out/stub/keystore.p12" -storepass "$pass" \
        -file "$out/stub/stub.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file "$out/stub/stub.cer" -storetype PKCS12 \
        -keystore "$out/stub/truststore.p12" -storepass "$pass" >/dev/null 2>&1
fi
