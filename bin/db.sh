#!/usr/bin/env bash
# Makes the database ready: installs MariaDB from Debian's packages when it is missing, starts it
# when it is not running, creates the database (default cylavan) and the user cylavan/cylavan that
# luna.properties names, and fills an empty database with db/schema.sql and db/seed.sql.
#   bin/db.sh [database] [--reset] [--no-seed]
#   --reset drops the database first; --no-seed leaves the seed rows out (the tests make their own)
set -euo pipefail
db=${1:-cylavan}
here=$(cd "$(dirname "$0")/.." && pwd)

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client >/dev/null
fi
if ! mysqladmin -uroot ping >/dev/null 2>&1 && ! mysqladmin -uroot -h127.0.0.1 ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
	service mariadb start >/dev/null 2>&1 || start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
	for _ in $(seq 60); do mysqladmin -uroot ping >/dev/null 2>&1 && break; sleep 1; done
fi

# root through the socket (Debian's unix_socket login) or, where that is refused, through TCP
if mysql -uroot -e "select 1" >/dev/null 2>&1; then sql() { mysql -uroot "$@"; }; else sql() { mysql -uroot -h127.0.0.1 "$@"; }; fi
case " $* " in *" --reset "*) sql -e "drop database if exists \`$db\`";; esac
sql <<SQL
create database if not exists \`$db\` character set utf8mb4;
create user if not exists 'cylavan'@'localhost' identified by 'cylavan';
create user if not exists 'cylavan'@'127.0.0.1' identified by 'cylavan';
create user if not exists 'cylavan'@'%' identified by 'cylavan';
grant all on \`$db\`.* to 'cylavan'@'localhost', 'cylavan'@'127.0.0.1', 'cylavan'@'%';
SQL
if [ "$(sql -N -e "select count(*) from information_schema.tables where table_schema='$db'")" = "0" ]; then
	sql "$db" < "$here/src/main/resources/db/schema.sql"
	case " $* " in *" --no-seed "*) ;; *) sql "$db" < "$here/src/main/resources/db/seed.sql";; esac
	echo "database $db: schema applied ($*)"
fi
