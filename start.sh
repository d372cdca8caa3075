#!/usr/bin/env bash
# The start: serves stubs/ as the channel-list stand-in on this machine, runs MainActivity in
# Robolectric through AppLauncher, prints what the screen shows and leaves target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
bash .ci/install
python3 -m http.server --bind 127.0.0.1 --directory stubs 8089 > /dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
