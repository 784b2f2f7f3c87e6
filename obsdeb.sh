#!/bin/sh
# Starts ObsDeb (arguments go to the program, e.g. --option obsdeb.server.url http://host:port).
# Data directory: $OBSDEB_DATA_DIR, default ./data. Exit code 88: restart, after moving the
# updates the updater left in NEW/ (and plugins/NEW/) in place; 89: delete the database
# directory, then restart (the start-action file then re-installs or re-imports it).
cd "$(dirname "$0")" || exit 1
DATA="${OBSDEB_DATA_DIR:-$PWD/data}"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
while :; do
  for new in NEW plugins/NEW; do
    [ -d "$new" ] || continue
    for component in "$new"/*/; do
      [ -d "$component" ] && rm -rf "./${new%NEW}$(basename "$component")" && mv "$component" "./${new%NEW}"
    done
    rm -rf "$new"
  done
  JAVA=java; [ -x jre/bin/java ] && JAVA=jre/bin/java
  "$JAVA" -cp "obsdeb/*:target/classes:$(cat target/classpath.txt)" fr.lorlerex.allegro.obsdeb.ui.swing.RunUI \
    --option obsdeb.launch.mode full --option obsdeb.data.directory "$DATA" "$@"
  code=$?
  case $code in
    88) ;;
    89) rm -rf "$DATA/db" ;;
    *) exit $code ;;
  esac
done
