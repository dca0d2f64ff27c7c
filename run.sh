#!/bin/bash
# Builds, starts the chat server stand-in (stubs/) unless one is running, then the MIDlet in
# MicroEmulator's window. The server keeps running for later starts and other phones.
# PHONE_HOME=<folder> gives a phone its own record stores and files, for a second phone.
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
if ! (echo > /dev/tcp/127.0.0.1/6595) 2>/dev/null; then
	nohup java -cp target/classes chatserver.ChatServer > target/server.log 2>&1 &
	sleep 2
fi
HOME_DIR=${PHONE_HOME:-$HOME}
mkdir -p "$HOME_DIR/.microemulator/filesystem/root1"
java -Djdk.net.hosts.file=stubs/hosts -Duser.home="$HOME_DIR" -cp "target/classes:$(cat target/classpath.txt)" \
	org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem --propertiesjad Twogo.jad Twogo
