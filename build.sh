#!/bin/sh
set -e
# Builds the app with Capacitor's sources and starts it in its Robolectric test.
npm ci -s
mvn -q dependency:copy-dependencies
cd target
c=../node_modules/@capacitor/android/capacitor/src/main
for a in dependency/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; mv $d/classes.jar $d.jar
  [ -d $d/res ] && S="$S -S $d/res" && P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
done
sed -i 's/<id name=/<item type="id" name=/' dependency/*/res/values/values.xml
mkdir -p gen classes/com/android/tools
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -I dependency/android-all-*.jar -S $c/res $S -A ../src/main/assets -A $c/assets -mJ gen -F app.apk --extra-packages com.getcapacitor.android$P
rm gen/ru/velvilix/app/R.java
p=$(echo dependency/*.jar | tr ' ' :)
javac -d classes -cp $p $(find ../src/*/java $c/java gen -name '*.java')
printf 'android_merged_manifest=%s/../src/main/AndroidManifest.xml\nandroid_resource_apk=%s/app.apk\n' $PWD $PWD > classes/com/android/tools/test_config.properties
java -cp classes:$p org.junit.runner.JUnitCore ru.velvilix.app.MainActivityTest
