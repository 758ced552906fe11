#!/bin/bash
# Compiles the app's resources with those of the AndroidX and Material AARs under target/aars,
# unpacks their classes into target/classes, and writes R.java and the test config for Robolectric.
set -e
T=target
for a in $T/aars/*.aar; do mkdir -p ${a%.aar}; unzip -qo $a -d ${a%.aar}; done
for f in $T/aars/*/res/values*/*.xml; do sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' $f; done
for f in $T/aars/*/res/layout*/*.xml; do [ -f "$f" ] && sed -i -E 's#"@id/#"@+id/#g' $f; done
S=""; PK=""
for d in $T/aars/*/; do d=${d%/}; [ -d $d/res ] && S="$S -S $d/res"; PK="$PK:$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | cut -d'"' -f2)"; [ -f $d/classes.jar ] && unzip -qoDD $d/classes.jar -d $T/classes; done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages ${PK#:} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zennolor.SmartRAC
P
