/*
 * Flattens a collection of JavaBeans into semicolon-separated CSV text by reading their properties
 * through java.beans introspection. For each element, recur and decide append one quoted value per
 * simple property to the current line, descend into properties typed from the de.lorberex or
 * vdv.ka packages up to the depth limit, and hand the first List property to a fresh nested
 * CsvExport. addSubLists then multiplies the line by the nested rows. Column names pile up in
 * headers while rows are built, and the header line is inserted in front only at the end.
 */
package de.lorberex.pvlight.csv;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvExport {

  /**
   * Maximum nesting of bean-typed properties that get expanded. With 1, a top-level bean's nested
   * bean is expanded, but that nested bean's own beans are not.
   */
  private int depth = 1;
  private LinkedHashSet<String> headers = new LinkedHashSet<String>();
  private static final Logger LOG = LoggerFactory.getLogger(CsvExport.class);
  private StringBuilder csvSB = new StringBuilder();
  private LinkedList<StringBuilder> csvList = new LinkedList<StringBuilder>();
  private StringBuilder csvOneLine = new StringBuilder();
  /**
   * Export of the current element's list property, set by decide and consumed and cleared by
   * addSubLists before the next element.
   */
  private CsvExport subListCsvExport;
  private Character separator = ';';
  /**
   * Headers taken from sub lists so far, used to pad later lines that have no sub list of their
   * own.
   */
  private LinkedHashSet<String> newHedars = new LinkedHashSet<String>();
  /**
   * True while properties of a nested bean are being read, so that lists are only exported for
   * top-level elements.
   */
  private boolean isRecursCall;
  private int runtimeDepth;

  public void csvExportTest(int depth, List<?> objectListe) throws Exception {
    try {
      CharSequence csv = this.exportTocsv(objectListe, depth);
      CsvExport.LOG.info(csv.toString());
    } catch (IntrospectionException e) {
      e.printStackTrace();
      CsvExport.LOG.error(e.getMessage(), e);
    }
  }

  /**
   * Builds rows into csvSB and csvList and returns csvSB. The fields keep growing across calls on
   * the same instance.
   */
  public CharSequence exportTocsv(Collection<?> objectListe, int depth) throws Exception {
    this.depth = depth;
    for (Object br : objectListe) {
      this.recur(br, false);
      // drop the trailing separator of the line
      int length = this.csvOneLine.length();
      // Each value appends a separator after itself, so the last character of the line is always a
      // separator.
      this.csvOneLine.delete(length - 1, length);
      if (this.subListCsvExport != null) {
        this.addSubLists();
      } else {
        // pad the columns of sub lists seen in earlier lines
        for (@SuppressWarnings("unused")
        String header : this.newHedars) {
          this.csvOneLine.append(this.separator);
        }
      }
      this.csvOneLine.append("\n");
      this.csvSB.append(this.csvOneLine);
      this.csvList.add(this.csvOneLine);
      this.csvOneLine = null;
      this.csvOneLine = new StringBuilder();
    }
    // Header line, built last because nested beans and sub lists add headers while rows are built.
    StringBuilder headersSB = new StringBuilder();
    for (String s : this.headers) {
      headersSB.append(s).append(this.separator);
    }
    int length = headersSB.length();
    if (length > 0) {
      headersSB.delete(length - 1, length);
    }
    headersSB.append("\n");
    this.csvSB.insert(0, headersSB);
    this.csvList.add(0, headersSB);
    CsvExport.LOG.trace(this.csvSB.toString());

    return this.csvSB;
  }

  private void addSubLists() {
    LinkedList<StringBuilder> subList = this.subListCsvExport.getCsvList();
    // Index 0 of a sub list is always its header line, so a size of 1 or less means the list was
    // empty.
    if (subList.size() <= 1) {
      this.subListCsvExport = null;
      for (@SuppressWarnings("unused")
      String header : this.newHedars) {
        this.csvOneLine.append(this.separator);
      }
      return;
    }
    this.newHedars.addAll(this.subListCsvExport.getHeaders());
    this.headers.addAll(this.newHedars);

    // repeat the current line once per sub list row (index 0 is the sub list header)
    StringBuilder csvOnlineCopy = new StringBuilder(this.csvOneLine);
    this.csvOneLine = new StringBuilder();
    // Example: line "a";"b" with sub rows "x"\n and "y"\n gives "a";"b";"x"\n"a";"b";"y"\n, and
    // the final newline is then removed.
    for (int i = 1; i < subList.size(); i++) {
      StringBuilder sb = subList.get(i);
      this.csvOneLine.append(csvOnlineCopy).append(this.separator).append(sb);
    }
    int length = this.csvOneLine.length();
    // Drops the last sub row's newline, because exportTocsv appends its own.
    this.csvOneLine.delete(length - 1, length);
    this.subListCsvExport = null;
  }

  /**
   * Sets the separator before exporting, so a nested export uses the same separator as its parent.
   */
  public CharSequence exportTocsv(Collection<?> invoke, int depth, Character separator)
      throws Exception {
    this.separator = separator;
    return this.exportTocsv(invoke, depth);
  }

  /**
   * Saves and restores isRecursCall, and counts runtimeDepth up and down around the property loop,
   * so that nested calls leave both as they found them.
   */
  private void recur(Object o, boolean isRecCall) throws Exception {
    boolean tempIsRecCall = this.isRecursCall;
    this.isRecursCall = isRecCall;
    if (isRecCall) {
      this.runtimeDepth++;
    }
    for (PropertyDescriptor propertyDescriptor : Introspector
        .getBeanInfo(o.getClass()).getPropertyDescriptors()) {
      this.decide(propertyDescriptor, o);
    }
    if (isRecCall) {
      this.runtimeDepth--;
    }
    this.isRecursCall = tempIsRecCall;

  }

  /**
   * Routes one property into one of three branches: simple value column, nested bean expansion, or
   * sub-list export. Other JDK types are only logged.
   */
  private void decide(PropertyDescriptor propertyDescriptor, Object o) throws Exception {
    Method readMethod = propertyDescriptor.getReadMethod();
    Class<?> type = readMethod.getReturnType();
    if (isSimpleType(type)) {
      CsvExport.LOG.debug("primitive");
      String propertyName = propertyDescriptor.getName();
      try {
        if (o != null)
          o.getClass().getDeclaredField(propertyName).getAnnotations();
      } catch (NoSuchFieldException e) {
        LOG.error(e.getMessage(), e);
      }
      this.headers.add(propertyName);
      Object invoke = o == null ? null : readMethod.invoke(o);
      if (invoke != null) {
        if (invoke instanceof Calendar) {
          Calendar c = (Calendar) invoke;
          invoke = c.getTime();
        }
        // A Calendar is written through its Date, so both use Date.toString formatting.
        this.csvOneLine.append(escapeValue(invoke.toString())).append(this.separator);
      } else {
        this.csvOneLine.append(this.separator);
      }

    } else if (type.getName().startsWith("de.lorberex") || type.getName().startsWith("vdv.ka")) {
      CsvExport.LOG.debug("Complex type: from us: " + type.getName());
      // Nested beans beyond the depth limit add neither headers nor columns.
      if (this.runtimeDepth < this.depth) {
        Object invoke = o == null ? null : readMethod.invoke(o);
        if (invoke != null)
          this.recur(invoke, true);
        else
          this.recurEmpty(type);
      }
    } else {
      // True for properties declared as List or one of its supertypes, such as Collection or
      // Iterable.
      if (type.isAssignableFrom(List.class)) {
        // Only the first list of a top-level element is exported. Further lists, and lists inside
        // nested beans, are skipped.
        if (this.subListCsvExport != null || this.isRecursCall) {
          return;
        }
        CsvExport.LOG.debug("Complex type Collecton");
        Collection<?> invoke = (Collection<?>) readMethod.invoke(o);
        if (invoke != null) {

          CsvExport csvExport = new CsvExport();
          // Depth 0 means the sub list's elements contribute only their own simple properties.
          csvExport.exportTocsv(invoke, 0, this.separator);
          this.subListCsvExport = csvExport;
        }
      } else {
        CsvExport.LOG.debug("Complex type Collecton: from JDK : " + type.getName());
      }
    }
  }

  /**
   * Walks the property types of a missing bean with a null object, so each simple property writes
   * just a separator.
   */
  private void recurEmpty(Class<?> type) throws Exception {
    boolean tempIsRecCall = this.isRecursCall;
    this.isRecursCall = true;
    this.runtimeDepth++;
    for (PropertyDescriptor propertyDescriptor : Introspector.getBeanInfo(type)
        .getPropertyDescriptors()) {
      this.decide(propertyDescriptor, null);
    }
    this.runtimeDepth--;
    this.isRecursCall = tempIsRecCall;
  }

  /**
   * isAssignableFrom also accepts supertypes, so properties declared as Object, Number or
   * Comparable count as simple and are written through toString.
   */
  private boolean isSimpleType(Class<?> type) {
    return (type.isPrimitive()) || (type.isAssignableFrom(Long.class))
        || (type.isAssignableFrom(Integer.class)) || (type.isAssignableFrom(Byte.class))
        || (type.isAssignableFrom(Short.class))
        || (type.isAssignableFrom(Boolean.class))
        || (type.isAssignableFrom(Character.class))
        || (type.isAssignableFrom(String.class))
        || (type.isAssignableFrom(Calendar.class)) || (type.isAssignableFrom(Date.class))
        || (type.isAssignableFrom(CharSequence.class));
  }

  /**
   * Doubles embedded quotes and wraps the value, so he said "hi" becomes "he said ""hi""".
   */
  private String escapeValue(String string) {
    String escaped = string.replaceAll("\"", "\"\"");
    return "\"" + escaped + "\"";
  }

  public int getDepth() {
    return this.depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public LinkedHashSet<String> getHeaders() {
    return this.headers;
  }

  public void setHeaders(LinkedHashSet<String> headers) {
    this.headers = headers;
  }

  public StringBuilder getCsvSB() {
    return this.csvSB;
  }

  public void setCsvSB(StringBuilder csvSB) {
    this.csvSB = csvSB;
  }

  /**
   * Each row is a separate builder ending in a newline, and index 0 is the header line once
   * exportTocsv has finished.
   */
  public LinkedList<StringBuilder> getCsvList() {
    return this.csvList;
  }

  public void setCsvList(LinkedList<StringBuilder> csvList) {
    this.csvList = csvList;
  }

  public StringBuilder getCsvOneLine() {
    return this.csvOneLine;
  }

  public void setCsvOneLine(StringBuilder csvOneLine) {
    this.csvOneLine = csvOneLine;
  }

  public Character getSeparator() {
    return this.separator;
  }

  public void setSeparator(Character separator) {
    this.separator = separator;
  }

}
