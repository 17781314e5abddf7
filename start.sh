#!/usr/bin/env bash
# Builds the bundle org.lornevex.rcp.tomcat, gathers the Eclipse platform from Maven Central,
# writes the OSGi configuration and starts the application on $DISPLAY, with catalina.home at
# org.lornevex.rcp.tomcat/catalina-home unless zcoreCatalinaHome names another. Arguments go to the
# launcher.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
target=$root/org.lornevex.rcp.tomcat/target
mvn -B -q -f "$root/pom.xml" -pl org.lornevex.rcp.tomcat -am package -DskipTests

# With -console the OSGi console reads this terminal: "stopApp org.lornevex.rcp.tomcat.application"
# there ends the application through the platform, which calls Application.stop().
case " $* " in *" -console "*) console=yes ;; *) console="" ;; esac
bundles=""
for jar in "$target"/platform/*.jar "$target"/org.lornevex.rcp.tomcat-*.jar; do
	case $(basename "$jar") in
		org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
		# Without the declarative services runtime the workbench exits at once.
		org.apache.felix.scr-*) bundles="$bundles,reference:file:$jar@2:start" ;;
		org.apache.felix.gogo.*|org.eclipse.equinox.console-*)
			if [ -n "$console" ]; then bundles="$bundles,reference:file:$jar@start"; fi ;;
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

export zcoreCatalinaHome=${zcoreCatalinaHome:-$root/org.lornevex.rcp.tomcat/catalina-home}
cd "$zcoreCatalinaHome"
exec java -jar "$(ls "$target"/platform/org.eclipse.equinox.launcher-*.jar)" \
	-install "$target" -configuration "$target/configuration" -data "$target/workspace" \
	-clean -consoleLog "$@"
