/*
 * Integration tests for DynasiteSourceGenerator that check a .class file appears under the deploy
 * classes path. compile_shouldCreateACompiledFile fills a bundled template with a package, class
 * name and expression, writes it out as a source file and compiles it.
 * generateSource_shouldCreateSourceAndClassFiles loads the DynaSite configuration and generates
 * code from a stored form. Both point catalina.home at a fixed local directory first, and each
 * passes or fails only on whether the expected class file exists.
 */
package org.lornevex.zcore.dynasite.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

import org.junit.Test;
import org.openmrs.test.Verifies;
import org.lornevex.zcore.Constants;
import org.lornevex.zcore.DynaSiteObjects;
import org.lornevex.zcore.Form;
import org.lornevex.zcore.servlet.DynasiteConfigServlet;
import org.lornevex.zcore.utils.StringManipulation;

public class DynasiteSourceGeneratorTest {

    String pathSep = File.separator;

    /**
     * Template text cached by fillTemplate; JUnit builds a new test instance for each test method,
     * so the cache lasts for one test only.
     */
    private String template;

    /**
     * Test method for {@link org.lornevex.zcore.dynasite.utils.DynasiteSourceGenerator#compile(java.lang.String, java.lang.String, java.lang.String, java.lang.StringBuffer)}.
     */
    @Test
    @Verifies(value = "should create a compiled file", method = "compile(String,String,String,StringBuffer)")
    public void compile_shouldCreateACompiledFile() throws Exception {
        // Set before any Constants value is read in this method.
        System.setProperty("catalina.home", "C:\\zcore-base\\");
        String genPackage = "org.lornevex.zcore.zcore.gen;";
        String deployPathname = Constants.DEPLOY_DYNASITE_FORMS_SOURCE;
        String expr = "5";
        String className = "TestFeb3";

        // Exceptions while writing or compiling are printed and swallowed, so a failure shows up
        // only as the missing-class assertion below.
        try {
            // Fill in template
            String source = fillTemplate(genPackage, className, expr);

            // The relative path puts TestFeb3.java in the process working directory.
            File sourceFile = new File(className + ".java");
            FileWriter writer = new FileWriter(sourceFile);
            writer.write(source);
            writer.close();
            DynasiteSourceGenerator.compileClass(sourceFile, deployPathname, className);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String appName = Constants.getProperties("app.name", Constants.getAPP_PROPERTIES());
        // Expected location: DEPLOY_CLASSES_PATH/org/lornevex/zcore/<app.name>/gen/. For example,
        // app.name "zcore" gives .../org/lornevex/zcore/zcore/gen/TestFeb3.class.
        String pathToGeneratedClass = Constants.DEPLOY_CLASSES_PATH + "org" + pathSep + "rti" + pathSep + "zcore" + pathSep + appName + pathSep + "gen" + pathSep;
        String generatedClassName = pathToGeneratedClass + className + ".class";
        File classFile = new File(generatedClassName);

        boolean exists = classFile.exists();
        Assert.assertTrue("Class does not exist", exists);

    }

    /**
     * Fill in the template source per generated source
     *
     * @param packageName
     * @param className
     * @param expression
     * @return
     * @throws IOException
     */
    private String fillTemplate(String packageName, String className, String expression) throws IOException {
        if(template == null) {
            template = readTemplate();
        }

        // Each placeholder is replaced everywhere it occurs; for example, $className becomes
        // TestFeb3 and $expression becomes 5.
        String source = template.replace("$packageName", packageName).replace("$className", className).replace("$expression", expression);

        return source;
    }

    private String readTemplate() throws IOException {
        // The resource name is resolved relative to this class's package, so the template must sit
        // beside the class on the classpath.
        try (InputStream is = DynasiteSourceGeneratorTest.class.getResourceAsStream("TestFunction.java.template")) {
            // The template is read to its end, however many reads that takes.
            byte[] bytes = is.readAllBytes();
            // Decoding as US-ASCII assumes the template holds only ASCII characters.
            return new String(bytes,"US-ASCII");
        }
    }


    /**
     * Test method for {@link org.lornevex.zcore.dynasite.utils.DynasiteSourceGenerator#generateSource(Boolean, String, Form, String, String, String)}.
     */
    @Test
    @Verifies(value = "should create source and class files", method = "generateSource(Boolean,String,Form,String,String,String)")
    public void generateSource_shouldCreateSourceAndClassFiles() throws Exception {
        System.setProperty("catalina.home", "C:\\zcore-base\\");
        String genType = "record";
        String appName = Constants.getProperties("app.name", Constants.getAPP_PROPERTIES());
        String genPackage = Constants.DYNASITE_PACKAGE + "." + appName + ".gen";
        boolean dev = false;
        String pathname = Constants.DEPLOY_DYNASITE_FORMS_SOURCE;
        String deployPathname = Constants.DEPLOY_DYNASITE_FORMS_SOURCE;

        // Loading the DynaSite objects first fills the form map that getForms reads.
        DynasiteConfigServlet.loadDynaSiteObjects();

        Long formId = 287L;
        // The form with this id must exist in the loaded configuration; its name also gives the
        // expected class name through fixClassname.
        Form form = (Form) DynaSiteObjects.getForms().get(formId);
        DynasiteSourceGenerator.generateSource(dev, genType, form, genPackage, pathname, deployPathname);

        String pathToGeneratedClass = Constants.DEPLOY_CLASSES_PATH + "org" + pathSep + "rti" + pathSep + "zcore" + pathSep + appName + pathSep + "gen" + pathSep;
        String className = StringManipulation.fixClassname(form.getName());
        String generatedClassName = pathToGeneratedClass + className + ".class";
        File classFile = new File(generatedClassName);

        boolean exists = classFile.exists();
        Assert.assertTrue("Class does not exist", exists);
    }

}
