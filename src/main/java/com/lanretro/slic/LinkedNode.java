/*
 * A node with previous and next links and a change hook. Each setter replaces one link and then
 * calls onChange, which does nothing. copyFrom copies both of another node's links, not the node
 * itself, so the copy points at the same neighbours.
 */
package com.lanretro.slic;

/**
 * A {@code LinkedNode} links to a previous and a next {@code LinkedNode}.
 */
class LinkedNode {
  private void reset() {
    previous = null; next = null; onChange(); }
  private void onChange() { } // called whenever a link changes; does nothing
  LinkedNode() { reset(); }
 
  LinkedNode(LinkedNode aNode) {
    reset();
    copyFrom(aNode); }

  LinkedNode copyFrom(LinkedNode aNode) {
    setNext(aNode.getNext());
    setPrevious(aNode.getPrevious());
    return this; }

  /**
   * Sets a non-null status to 0; a null status is ignored.
   */
  String resetStatus(SlicException status) {
    if (null     != status) status.setStatus(0);
    return ""; }

  private LinkedNode previous;
  void setNext(LinkedNode toBe) {
    next = toBe;
    onChange(); }
  private LinkedNode next;
  LinkedNode getNext() {
    return next; }
  void setPrevious(LinkedNode toBe) {
    previous = toBe;
    onChange(); }
  LinkedNode getPrevious() {
    return previous; } }
