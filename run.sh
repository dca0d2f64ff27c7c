#!/bin/sh
# Builds, starts the chat server stand-in (stubs/), then the MIDlet in MicroEmulator's window.
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
CP="target/classes:$(cat target/classpath.txt)"
java -cp target/classes chatserver.ChatServer &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
sleep 2
java -Djdk.net.hosts.file=stubs/hosts -cp "$CP" org.microemu.app.Main \
	--impl org.microemu.cldc.file.FileSystem --propertiesjad Twogo.jad Twogo
