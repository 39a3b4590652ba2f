#!/bin/sh
# Unpacks the classes and resources of the AARs the build uses (Maven puts no AAR on a class path).
set -e
cd "$(dirname "$0")"
[ -f target/aar/ptr/classes.jar ] && [ -f target/aar/monitor/classes.jar ] && [ -f target/aar/wechat/classes.jar ] && exit 0
mvn -q dependency:copy@aar
mkdir -p target/aar/ptr target/aar/monitor target/aar/wechat
(cd target/aar/ptr && jar xf ../ptr.aar classes.jar res)
(cd target/aar/monitor && jar xf ../monitor.aar classes.jar)
(cd target/aar/wechat && jar xf ../wechat.aar classes.jar)
