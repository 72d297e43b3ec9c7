#!/bin/sh -e
[ -x /usr/bin/aapt ] || { apt-get update; apt-get install -y aapt; }
npm ci
mvn -q dependency:copy-dependencies
t=target c=node_modules/@capacitor/android/capacitor/src/main
mkdir -p $t/gen
for a in $t/dependency/*.aar; do
  d=$t/${a##*/}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] || continue
  s="$s -S $d/res" p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' $t/*.aar/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $c/res$s \
  -A src/main/assets -A $c/assets -I $t/dependency/android-all-*.jar -F $t/app.ap_ -J $t/gen \
  --custom-package com.getcapacitor.android --extra-packages ${p#:}
javac -d $t/classes -cp "$t/classes:$t/dependency/*" $(find $c/java $t/gen -name '*.java')
mvn test "$@"
