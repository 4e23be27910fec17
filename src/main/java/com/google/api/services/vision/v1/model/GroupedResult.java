package com.google.api.services.vision.v1.model;

import com.google.api.client.util.Key;

/**
 * Model definition for GroupedResult.
 */
public final class GroupedResult extends com.google.api.client.json.GenericJson {

  @Key
  private BoundingPoly boundingPoly;

  @Key
  private java.util.List<Result> results;

  public BoundingPoly getBoundingPoly() {
    return boundingPoly;
  }

  public java.util.List<Result> getResults() {
    return results;
  }

  public GroupedResult setBoundingPoly(BoundingPoly boundingPoly) {
    this.boundingPoly = boundingPoly;
    return this;
  }

  public GroupedResult setResults(java.util.List<Result> results) {
    this.results = results;
    return this;
  }

  /**
   * Overridden only to narrow the return type so chained calls stay GroupedResult; the cast holds
   * because GenericJson.set returns this instance.
   */
  @Override
  public GroupedResult set(String fieldName, Object value) {
    return (GroupedResult) super.set(fieldName, value);
  }

  @Override
  public GroupedResult clone() {
    return (GroupedResult) super.clone();
  }

}
