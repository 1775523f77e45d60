#!/bin/bash
# Called by Maven (generate-sources): compiles the app's and the AARs' resources with Debian's aapt,
# generates R.java for the libraries, unpacks the AARs' classes onto the classpath and points
# Robolectric at the resources. Needs the packages aapt and android-framework-res.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  unzip -q -o "$aar" -d "$dir"
  # Robolectric's test-only AARs go to the test classpath, the app's to target/classes.
  classes=$target/classes
  [[ -f $target/aars/$name.aar ]] || classes=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$classes"
  done
  [[ -f $target/aars/$name.aar ]] || continue
  if [[ -d $dir/res ]]; then
    # aapt 1 rejects <id name="x"/> in values files.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# fastscroll 1.3.0 extends DrawableWrapperCompat, which appcompat-resources 1.3.1 lacks. That one class
# comes from appcompat-resources 1.6.1, whose other classes would need a newer androidx.core.
unzip -q -o "$target/extra-aars/appcompat-resources-1.6.1.aar" classes.jar -d "$target/aar/appcompat-resources-1.6.1"
unzip -q -o "$target/aar/appcompat-resources-1.6.1/classes.jar" \
  'androidx/appcompat/graphics/drawable/DrawableWrapperCompat.class' -d "$target/classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

# The project's own R.java files (app and androidx.recyclerview) are the ones compiled.
rm -f "$target/generated-sources/r/de/solvavo/wettkampf_funk_trainer/R.java" \
      "$target/generated-sources/r/androidx/recyclerview/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=de.solvavo.wettkampf_funk_trainer
EOF
