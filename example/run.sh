#!/usr/bin/env bash
# Runs the example app under Robolectric against the server stub, which serves the metadata file given
# (example/metadata.json by default) and keeps the uploads it receives in target/example-uploads.jsonl.
set -euo pipefail
cd "$(dirname "$0")/.."
metadata=$(realpath "${1:-example/metadata.json}")
mkdir -p target && rm -f target/example-uploads.jsonl target/example-port
java stubs/ApptimizeServerStub.java --app-key example-app-key --metadata "$metadata" \
    --uploads target/example-uploads.jsonl --port-file target/example-port &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do [ -s target/example-port ] && break; sleep 0.2; done
mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false \
    -Dexample.appKey=example-app-key -Dexample.endpoint="http://localhost:$(cat target/example-port)" \
    -Dexample.uploads="$PWD/target/example-uploads.jsonl"
echo "uploads the server stub received:"
cat target/example-uploads.jsonl
