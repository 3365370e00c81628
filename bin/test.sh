#!/usr/bin/env bash
# Builds the program (ajc compiles and weaves every class) and runs the tests against MariaDB,
# in a fresh database cylavan_test (src/test/resources/luna.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
bin/db.sh cylavan_test --reset --no-seed
mvn -B clean test "$@"
