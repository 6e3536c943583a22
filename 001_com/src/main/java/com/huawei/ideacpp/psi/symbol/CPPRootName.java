/*
 * Represents a C++ name anchored at the global namespace, built on the segment array of CPPName.
 * concat, deserialize and both iterators wrap their results back into CPPRootName, so the root
 * marker and the "::" prefix carry through every derived name. The two iterables produce longer
 * and longer suffixes, or shorter and shorter prefixes, of the segments, each from fresh list
 * copies.
 */
package com.huawei.ideacpp.psi.symbol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPRootName extends CPPName {

  public final static CPPRootName ROOT = new CPPRootName();

  private CPPRootName(NameSegment[] segments) {
    super(segments);
  }

  private CPPRootName() {
    super();
  }

  @Override
  public boolean isFromRoot() {
    return true;
  }

  @Override
  public CPPRootName concat(@Nullable CPPName rhs) {
    // Joins through CPPName, then rewraps the resulting segments so the result still reports
    // isFromRoot.
    CPPName result = super.concat(rhs);
    return new CPPRootName(result.segments);
  }

  private static class MyIteratorFromRight implements Iterator<CPPRootName> {

    private final List<NameSegment> remainingSegments;
    private final List<NameSegment> newSegments;

    public MyIteratorFromRight(List<NameSegment> myNewSegments,
                               List<NameSegment> myRemainingSegments) {
      remainingSegments = myRemainingSegments;
      newSegments = myNewSegments;
    }

    @Override
    public boolean hasNext() {
      return !remainingSegments.isEmpty();
    }

    @Override
    public CPPRootName next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }

      // Moves the last remaining segment to the front, so segments [a, b, c] yield [c], then [b,
      // c], then [a, b, c].
      newSegments.add(0, remainingSegments.remove(remainingSegments.size() - 1));
      return new CPPRootName(newSegments.toArray(new NameSegment[0]));
    }
  }

  private static class MyIteratorPoppingRight implements Iterator<CPPRootName> {
    private boolean hasNext = true;
    private final List<NameSegment> newSegments;

    public MyIteratorPoppingRight(List<NameSegment> myNewSegments) {
      newSegments = myNewSegments;
    }

    @Override
    public boolean hasNext() {
      return hasNext;
    }

    @Override
    public CPPRootName next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }

      // The name is built before popping, so segments [a, b] yield [a, b], [a], then the empty
      // name: length plus one results, and an empty array yields exactly one empty name.
      CPPRootName name = new CPPRootName(newSegments.toArray(new NameSegment[0]));

      if (newSegments.size() > 0) {
        newSegments.remove(newSegments.size() - 1);
      } else {
        hasNext = false;
      }

      return name;
    }
  }

  public Iterable<CPPRootName> iterateFromRight() {
    if (segments.length == 0) {
      return Collections::emptyIterator;
    }

    List<NameSegment> newSegments = new ArrayList<>();
    List<NameSegment> remainingSegments = new ArrayList<>(Arrays.asList(segments));

    // Each iterator() call copies both lists, so the iterable can be walked repeatedly and walking
    // it never changes this name's segments.
    return () -> new MyIteratorFromRight(new ArrayList<>(newSegments), new ArrayList<>(remainingSegments));
  }

  public Iterable<CPPRootName> iteratePoppingRight() {
    List<NameSegment> newSegments = new ArrayList<>(Arrays.asList(segments));
    return () -> new MyIteratorPoppingRight(new ArrayList<>(newSegments));
  }

  @Override
  public String toString() {
    return "::" + super.toString();
  }

  public static CPPRootName deserialize(@NotNull DataInputStream in) throws IOException {
    // Reads a plain CPPName and anchors it at the root through concat.
    return new CPPRootName().concat(CPPName.deserialize(in));
  }
}
