#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar (classes into target/classes; those that
# only the tests bring, from target/aar-test, into target/test-classes) and makes R with aapt
# from the app's resources and the libraries' own.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/generated-sources/r target/classes target/test-classes target/aar/res
res=""
pkgs=""
for a in target/aar/*.aar; do
	n=$(basename "$a" .aar)
	rm -rf target/aar/x
	unzip -o -q -d target/aar/x "$a" || true
	[ -f target/aar/x/classes.jar ] && unzip -o -q -d target/classes target/aar/x/classes.jar -x 'META-INF/*' 2>/dev/null || true
	if [ -d target/aar/x/res ] && [ -n "$(ls target/aar/x/res)" ]; then
		rm -rf "target/aar/res/$n"
		mv target/aar/x/res "target/aar/res/$n"
		# Debian's aapt knows ids only in the older form <item type="id">.
		find "target/aar/res/$n" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
		res="$res -S target/aar/res/$n"
		pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/x/AndroidManifest.xml | head -n 1)"
	fi
done
for a in target/aar-test/*.aar; do
	[ -f "target/aar/$(basename "$a")" ] && continue
	rm -rf target/aar/x
	unzip -o -q -d target/aar/x "$a" classes.jar
	unzip -o -q -d target/test-classes target/aar/x/classes.jar -x 'META-INF/*' 2>/dev/null || true
done
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
	--extra-packages "${pkgs#:}" -F target/resources.ap_
