#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the support library's AARs (classes into the
# class paths, res for aapt), makes R and the resource apk with Debian's aapt, and builds the
# native engine stand-in (stubs/native) with gcc.
set -euo pipefail
target=$1
java_home=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/generated-sources/r" "$target/native"

for kind in main test; do
  dest=classes; [ "$kind" = test ] && dest=test-classes
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && unzip -qo "$aar")
      [ -f "$dir/classes.jar" ] && (cd "$target/$dest" && unzip -qo "$dir/classes.jar" '*.class' || [ $? = 11 ])
    fi
  done
done

res_args=(-S "$base/src/main/res")
for lib in design appcompat-v7 recyclerview-v7 cardview-v7 coordinatorlayout transition support-media-compat support-compat; do
  res_args+=(-S "$target/aar/com.android.support.$lib/res")
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.transition:android.support.mediacompat:android.support.compat:com.zhihu.matisse \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

srcs=("$base"/stubs/native/*.c)
if [ -e "${srcs[0]}" ]; then
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libdsengine.so" "${srcs[@]}"
fi
