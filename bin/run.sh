#!/usr/bin/env bash
# Starts the site on http://localhost:8080/ : MariaDB first (bin/db.sh, database cylavan with its schema
# and seed data on first start), then jetty with the webapp exploded from src/main/webapp.
set -euo pipefail
cd "$(dirname "$0")/.."
bin/db.sh cylavan
mkdir -p /var/lib/cylavan/open /var/lib/cylavan/private
exec mvn -B jetty:run "$@"
