package com.lanretro.slic;

/**
 * A {@code Node2} links to a previous and a next {@code Node2}.
 */
class Node2 {
  private void reset() {
    previous = null; next = null; onChange(); }
  private void onChange() { } // called whenever a link changes; does nothing
  Node2() { reset(); }
 
  Node2(Node2 aNode) {
    reset();
    copyFrom(aNode); }

  Node2 copyFrom(Node2 aNode) {
    setNext(aNode.getNext());
    setPrevious(aNode.getPrevious());
    return this; }

  String resetStatus(SlicException status) {
    if (null     != status) status.setStatus(0);
    return ""; }

  private Node2 previous;
  void setNext(Node2 toBe) {
    next = toBe;
    onChange(); }
  private Node2 next;
  Node2 getNext() {
    return next; }
  void setPrevious(Node2 toBe) {
    previous = toBe;
    onChange(); }
  Node2 getPrevious() {
    return previous; } }
