#!/bin/sh
# Compiles src/main/res with the resources of the unpacked AARs: R for the app and every library, and target/resources.ap_
set -e
T=target
S=""; P=""
for a in $T/aar/*.aar; do mkdir -p ${a%.aar} && unzip -qo $a -d ${a%.aar}; done
mkdir -p $T/classes
for d in $T/aar/*/; do d=${d%/}
  [ -f $d/classes.jar ] && (unzip -qo $d/classes.jar -d $T/classes)
  [ -d $d/res ] && S="$S -S $d/res"
  if [ -s $d/R.txt ]; then p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); P="$P:$p"; fi
done
mkdir -p $T/generated-sources/r
# The assets: the app's own, and the device stand-in for the phone's ffmpeg binary
rm -rf $T/assets && mkdir -p $T/assets && cp -R src/main/assets/. stubs/device/ffmpeg $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  -A $T/assets --custom-package com.fentafen.jpldictee --extra-packages ${P#:}
