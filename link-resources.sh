#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes and
# links the app's and the libraries' resources with aapt into R classes ($1) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar
r_dir=$1
mkdir -p target/classes "$r_dir"
res_args=() packages=()
for aar in "$out"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "../../$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    # aapt v1 knows no <id name=".."/> in values
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$r_dir" -F target/resources.ap_ --extra-packages "$extra"
