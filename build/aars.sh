#!/bin/bash
# Unpacks the AARs that Maven resolved (it cannot put them on a class path itself): their classes go
# to target/classes (test-only AARs to target/test-classes), their resources and assets go through
# aapt with the app's own, which writes R for every package and the resource APK Robolectric loads.
set -e
T=target
A=$T/aars
mkdir -p $A $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
RES=() ASSETS=() PKGS=()

unpack() { # aar, classes folder, keep resources?
  local aar=$1 out=$2 dir=$A/$(echo "$1" | md5sum | cut -c1-8)-$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  done
  [ "$3" = res ] || return 0
  case "$aar" in */com/android/support/*) return 0 ;; esac  # old support classes only, no res
  rm -f "$dir"/res/layout/mdtp_date_time_picker_dialog.xml
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && ASSETS+=(-A "$dir/assets")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
}

# the list files have no final newline: read the last entry too
IFS=: read -r -a MAIN < <(cat $T/aar-main.txt; echo)
for aar in "${MAIN[@]}"; do [ -n "$aar" ] && unpack "$aar" $T/classes res; done
IFS=: read -r -a TEST < <(cat $T/aar-test.txt; echo)
for aar in "${TEST[@]}"; do
  [ -n "$aar" ] && [[ ":$(cat $T/aar-main.txt):" != *":$aar:"* ]] && unpack "$aar" $T/test-classes
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${RES[@]}" -A src/main/assets "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -J $T/generated-sources/aapt -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mireren.gwt
EOF
