#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path, makes R and the resource apk with aapt,
# and tells Robolectric where the app is.
set -e
framework="$1"
t=target
rm -rf "$t/aar" "$t/generated-sources/aapt"
mkdir -p "$t/aar" "$t/aapt" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
res=(-S src/main/res)
packages=()
for scope in compile runtime test; do
    for aar in "$t/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$t/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        out="$t/classes"
        [ "$scope" = test ] && out="$t/test-classes"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            # a jar that holds only META-INF makes unzip exit 11
            unzip -qqo "$jar" -x 'META-INF/*' -d "$out" || [ $? = 11 ]
        done
        if [ "$scope" != test ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            [ -f "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    -A src/main/assets -J "$t/generated-sources/aapt" -F "$t/aapt/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/aapt/resources.ap_
android_custom_package=com.bribevel.greenbooster
PROPS
