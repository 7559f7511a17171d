#!/usr/bin/env bash
# Starts PostgreSQL 15 for the web app on 127.0.0.1:${PGPORT:-5433} (data in ${PGDATA:-/tmp/garvedor-pg},
# trust logins for user postgres), creates database cns if missing and (re)loads cns.sql into it.
set -euo pipefail
BIN=${PGBIN:-/usr/lib/postgresql/15/bin}
PORT=${PGPORT:-5433}
DATA=${PGDATA:-/tmp/garvedor-pg}
# PostgreSQL refuses to run as root: root runs it as the user postgres.
pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if ! "$BIN/pg_isready" -q -h 127.0.0.1 -p "$PORT"; then
	if [ ! -s "$DATA/PG_VERSION" ]; then
		mkdir -p "$DATA"
		if [ "$(id -u)" = 0 ]; then chown postgres "$DATA"; fi
		pg "$BIN/initdb" -D "$DATA" -U postgres -A trust -E UTF8 --locale=C.UTF-8 >/dev/null
	fi
	pg "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w -o "-p $PORT -c listen_addresses=127.0.0.1 -k $DATA" start
fi
export PGOPTIONS="-c client_min_messages=warning"
PSQL="$BIN/psql -q -h 127.0.0.1 -p $PORT -U postgres -v ON_ERROR_STOP=1"
$PSQL -d postgres -tAc "select 1 from pg_database where datname = 'cns'" | grep -q 1 \
	|| $PSQL -d postgres -c "create database cns encoding 'UTF8' template template0"
$PSQL -d cns -f "$(dirname "$0")/cns.sql"
