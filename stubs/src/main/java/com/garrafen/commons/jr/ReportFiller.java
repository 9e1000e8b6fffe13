// Working replacement of the outside library class com.garrafen.commons.jr.ReportFiller, which no
// package registry serves; written from its callers. The filling itself is JasperReports'.
package com.garrafen.commons.jr;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Fills a compiled report template, named by its class path resource (e.g.
 * "report/saleSummary.jasper"), from a ReportSourcePojo.
 */
public class ReportFiller {

    /**
     * Runs source.fill() for the detail rows, then passes every readable property of the source
     * (read after fill, which may compute some of them) as a parameter of the same name.
     */
    public JasperPrint fill(String reportName, ReportSourcePojo source) throws JRException {
        Collection rows = source.fill();
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(source.getClass(), Object.class).getPropertyDescriptors()) {
                Method getter = property.getReadMethod();
                if (getter != null) parameters.put(property.getName(), getter.invoke(source));
            }
        } catch (IntrospectionException e) {
            throw new JRException("Cannot read the properties of " + source, e);
        } catch (ReflectiveOperationException e) {
            throw new JRException("Cannot read the properties of " + source, e);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ReportFiller.class.getClassLoader();
        InputStream template = loader.getResourceAsStream(reportName);
        if (template == null) throw new JRException("Report template not found: " + reportName);
        try {
            return JasperFillManager.fillReport(template, parameters, new JRBeanCollectionDataSource(rows));
        } finally {
            try {
                template.close();
            } catch (IOException ignored) {
            }
        }
    }
}
