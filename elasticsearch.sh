#!/usr/bin/env bash
# Starts Elasticsearch on 127.0.0.1:9200 with the superuser meltatia / meltatia-secret; "stop" stops it.
set -eu
cd "$(dirname "$0")"
home=$PWD/target/elasticsearch-7.17.29
if [ "${1:-}" = stop ]; then
	[ ! -f "$home/es.pid" ] || kill "$(cat "$home/es.pid")"
	exit 0
fi
export ES_JAVA_HOME=${ES_JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
if [ ! -d "$home" ]; then
	mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:unpack -DoutputDirectory=target \
		-Dartifact=org.elasticsearch.distribution.integ-test-zip:elasticsearch:7.17.29:zip
	"$home/bin/elasticsearch-users" useradd meltatia -p meltatia-secret -r superuser
fi
run=
if [ "$(id -u)" = 0 ]; then # Elasticsearch refuses root
	id elastic >/dev/null 2>&1 || useradd -M elastic
	chown -R elastic "$home"
	d=$home
	until [ "$d" = / ]; do chmod o+x "$d"; d=$(dirname "$d"); done
	run="runuser -u elastic --"
fi
ES_JAVA_OPTS="-Xms512m -Xmx512m" $run "$home/bin/elasticsearch" -d -p "$home/es.pid" \
	-Ehttp.port=9200 -Ediscovery.type=single-node -Expack.security.enabled=true
for i in $(seq 120); do
	curl -s -o /dev/null http://127.0.0.1:9200 && exit 0
	sleep 1
done
exit 1
