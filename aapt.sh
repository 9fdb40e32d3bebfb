#!/bin/bash
# Called by Maven: unpacks the AARs in target/aar-files, makes R and resources.ap_ with Debian's aapt,
# and tells Robolectric where they are. androidx.test AARs are Robolectric's own: their classes go to the tests.
set -e
cd target
rm -rf aars && mkdir -p aars classes test-classes/com/android/tools generated-sources/r
for f in aar-files/*.aar; do
  n=$(basename "$f" .aar); unzip -qo "$f" -d "aars/$n"
  out=classes; [[ $n == androidx.test* ]] && out=test-classes
  for j in "aars/$n"/classes.jar "aars/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ $out = classes ] || rm -r "aars/$n"
done
rm -f */META-INF/MANIFEST.MF
sed -i -E 's#<id\s+name="([^"]+)"\s*(/>|>\s*</id>)#<item type="id" name="\1"/>#g' aars/*/res/values*/*.xml
res=$(for d in aars/*/res; do echo -n " -S $d"; done)
pkgs=$(grep -ho 'package="[^"]*"' aars/*/AndroidManifest.xml | cut -d'"' -f2 | paste -sd:)
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "$pkgs" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lorvator\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
