#!/bin/bash
# Unpacks the AARs that Maven copied, compiles the resources into R classes with aapt and the
# native library with gcc. Arguments: java.home, then the five native values.
set -e
T=$PWD/target
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/native $T/test-classes/com/android/tools
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename $f .aar)
  [ -d $d ] && continue
  mkdir -p $d && (cd $d && jar xf $f)
  find $d/res -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} + 2>/dev/null || true
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} + 2>/dev/null || true
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $T/classes && jar xf $j); done
done
S=() P=()
for d in $T/aars/*; do
  [ -d $d/res ] || continue
  S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
P=${P[*]}
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages ${P// /:} -S src/main/res "${S[@]}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.mitanix.swp\n' \
  $PWD/src/main/AndroidManifest.xml $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -I$1/include -I$1/include/linux -DAPI_TOKEN="\"$2\"" -DAPI_SECRET="\"$3\"" \
  -DSSL_CERTIFICATE_PINS="\"$4\"" -DLOG_API_TOKEN="\"$5\"" -DLOGGER_DATABASE_ENCRYPTION_KEY="\"$6\"" \
  src/main/cpp/native-lib.c -o $T/native/libnative-lib.so
