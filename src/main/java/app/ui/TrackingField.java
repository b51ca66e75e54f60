/*
 * Six tracking fields, app name through page number, in declared order.
 */
package app.ui;

public enum TrackingField {
  APP_NAME,
  MUTATION_NAME,
  ISSUE_DATE,
  ARTICLE_TITLE,
  ARTICLE_LEAD,
  PAGE_NUMBER;
}
