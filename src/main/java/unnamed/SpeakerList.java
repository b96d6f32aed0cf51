/*
 * List marked RandomAccess that adds a subListFrom(int) operation.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface SpeakerList extends List, RandomAccess {
    SpeakerList subListFrom(int i);
}
