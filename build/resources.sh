#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that Maven resolved (target/aars-*.txt),
# puts their classes on the class path (target/classes, test-only ones in target/test-classes),
# makes R and target/resources.ap_ from src/main/res and the libraries' res with Debian's aapt,
# and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

runtime=$(tr ':' '\n' < "$target/aars-runtime.txt")
test_only=$(tr ':' '\n' < "$target/aars-test.txt" | grep -vxF -f <(echo "$runtime") || true)

res_args=()
packages=()
n=0
unpack() { # aar, classes folder
    n=$((n + 1))
    local dir=$target/aars/$n
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt1 does not read some aapt2 syntax of newer libraries.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}
for aar in $runtime; do unpack "$aar" "$target/classes"; done
for aar in $test_only; do unpack "$aar" "$target/test-classes"; done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vxF com.draletro.flashlight.flashalert | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.draletro.flashlight.flashalert
EOF
