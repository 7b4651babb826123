#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into <build dir>/aars/{main,test}
# into things javac/kotlinc/Robolectric can use, and builds R and the resource apk with Debian's aapt.
# Called by the pom (antrun exec): android-prep.sh <project dir> <build dir>
set -euo pipefail
B=$1; T=${2:-$B/target}; X=$T/aar-x
FW=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/.android-prep.stamp   # skip when nothing that feeds this step changed since the last run
[ -f $STAMP ] && [ -z "$(find $B/pom.xml $0 $B/src/main -newer $STAMP ! -path '*/src/main/java/*' | head -1)" ] && exit 0
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $B/src/main/AndroidManifest.xml | head -1)
# the app's own packages that read R: one id space, one R class each
EXTRA=com.brivaza.bfcompose:com.brivaza.bfsdk
rm -rf $X $T/generated-sources/r; mkdir -p $X $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
explode() {  # $1 = aar, $2 = classes dir: AAR -> $X/<name>/, its jars -> classes dir
  local d=$X/$(basename $1 .aar); mkdir -p $d; unzip -qo $1 -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] || continue
    unzip -qo $j -d $2 -x 'META-INF/*' >/dev/null || [ $? = 11 ]   # 11: nothing matched the exclusion
    # kotlinc finds top-level functions through META-INF/*.kotlin_module: keep each, under a unique name
    mkdir -p $2/META-INF
    for m in $(unzip -Z1 $j 'META-INF/*.kotlin_module' 2>/dev/null || true); do
      unzip -p $j $m > $2/META-INF/$(basename $d)-$(basename $m); done
  done
}
for a in $T/aars/main/*.aar; do explode $a $T/classes; done
rm -f $T/classes/module-info.class
for a in $T/aars/test/*.aar; do [ -e $T/aars/main/$(basename $a) ] || explode $a $T/test-classes; done
# aapt1 (Debian) links against Android 10's framework-res and knows only aapt1 syntax: patch the AARs' res
for r in $(ls $T/aars/main/*.aar | xargs -n1 basename | sed 's/\.aar$//'); do
  d=$X/$r/res; [ -d $d ] || continue
  # API 31+ framework things: android:lStar (keep an R field of that name: androidx.core reads it), system colors
  { grep -rlE 'android:lStar|@android:color/system_' $d || true; } | xargs -r sed -i -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
      -e 's# android:lStar="[^"]*"##' -e 's#@android:color/system_[A-Za-z0-9_]*#@android:color/darker_gray#g'
  # aapt2-only syntax that aapt1 rejects: @id/x used before x is declared, <id name=..>,
  # a <dimen> holding a fraction (30%), a format on android: attrs, <macro> (inlined)
  find $d -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  ls $d/values*/*.xml >/dev/null 2>&1 || continue
  sed -i -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' -e 's#<id name="\([^"]*\)"/>#<item name="\1" type="id"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' $d/values*/*.xml
  if grep -q '<macro ' $d/values/*.xml; then
    perl -e 'my $res=shift; my %m;
      for my $f (@ARGV) { open F,$f; local $/; $_=<F>; close F; $m{$1}=$2 while /<macro name="([^"]+)">([^<]*)<\/macro>/g;
        s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; open F,">$f"; print F $_; close F }
      for my $f (split /\n/, `grep -rl "\@macro/" $res`) { open F,$f; local $/; $_=<F>; close F;
        1 while s/\@macro\/(\w+)/$m{$1}/g; open F,">$f"; print F $_; close F }' $d $(grep -l '<macro ' $d/values/*.xml)
  fi
done
RES=$(for r in $(ls $T/aars/main/*.aar | xargs -n1 basename | sed 's/\.aar$//'); do if [ -d $X/$r/res ]; then echo "-S $X/$r/res"; fi; done)
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages $EXTRA \
  -M $B/src/main/AndroidManifest.xml -I $FW -S $B/src/main/res $RES $([ -d $B/src/main/assets ] && echo -A $B/src/main/assets) \
  -J $T/generated-sources/r --output-text-symbols $T/generated-sources/r -F $T/resources.ap_
# Library code reads its own R (com.google.android.material.R, androidx.appcompat.R, ...): like AGP, give each
# library package an R with only the symbols of its R.txt, valued from the app's merged table.
for r in $(ls $T/aars/main/*.aar | xargs -n1 basename | sed 's/\.aar$//'); do
  [ -s $X/$r/R.txt ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $X/$r/AndroidManifest.xml | head -1)
  [ "$p" != "$PKG" ] && { mkdir -p $X/rtxt; cat $X/$r/R.txt >> $X/rtxt/$p; }
done
for f in $X/rtxt/*; do
  p=$(basename $f); mkdir -p $T/generated-sources/r/${p//.//}
  awk -v pkg=$p 'FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k]=v; next }
    { k=$2" "$3; if (seen[k]++) next; v=(k in val) ? val[k] : ($1=="int[]" ? "{ }" : "0")
      body[$2]=body[$2] "    public static " $1 " " $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) print "  public static final class " t " {\n" body[t] "  }"; print "}" }' \
    $T/generated-sources/r/R.txt $f > $T/generated-sources/r/${p//.//}/R.java
done
javac -nowarn -encoding UTF-8 --release 17 -d $T/classes $(find $T/generated-sources/r -name '*.java')
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
touch $STAMP
