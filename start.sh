#!/usr/bin/env bash
# Builds the bundle org.lornevex.rcp.tomcat, gathers the Eclipse platform from Maven Central,
# writes the OSGi configuration and starts the application on $DISPLAY, with catalina.home at
# 001_org/catalina-home unless zcoreCatalinaHome names another. Arguments go to the launcher.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
target=$root/001_org/target
mvn -B -q -f "$root/pom.xml" -pl 001_org -am package -DskipTests

bundles=""
for jar in "$target"/platform/*.jar "$target"/org.lornevex.rcp.tomcat-*.jar; do
	case $(basename "$jar") in
		org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
		# Without the declarative services runtime the workbench exits at once.
		org.apache.felix.scr-*) bundles="$bundles,reference:file:$jar@2:start" ;;
		*) bundles="$bundles,reference:file:$jar" ;;
	esac
done
mkdir -p "$target/configuration"
cat > "$target/configuration/config.ini" <<INI
osgi.framework=file:$(ls "$target"/platform/org.eclipse.osgi-*.jar)
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.lornevex.rcp.tomcat.application
INI

export zcoreCatalinaHome=${zcoreCatalinaHome:-$root/001_org/catalina-home}
cd "$zcoreCatalinaHome"
exec java -jar "$(ls "$target"/platform/org.eclipse.equinox.launcher-*.jar)" \
	-install "$target" -configuration "$target/configuration" -data "$target/workspace" \
	-clean -consoleLog "$@"
