/*
 * Reads and writes a DefaultComplicationDataSourcePolicyWireFormat through a VersionedParcelHelper
 * as five numbered fields. Field 1 is the list of default data sources, and fields 2 to 5 are
 * plain ints. write emits each field id followed by its value, and read walks the same ids in the
 * same order, so the two methods must change together whenever a field is added or reordered. The
 * list is encoded as a size, then one element-type code chosen from its first element, then every
 * element in that type's format. Where the helper has no matching method, data goes straight to
 * the helper's underlying Parcel.
 */
package androidx.wear.watchface.complications.data;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ErrorLogger;
import unnamed.ObjectInputStreamWrapper;
import unnamed.ParcelHelper;
import unnamed.ParcelableData;
import unnamed.SonosUrlUtils;
import unnamed.VersionedParcelHelper;

public final class DefaultComplicationDataSourcePolicyWireFormatParcelizer {
    /**
     * Builds a fresh object, so any field the stream does not carry keeps the value the
     * constructor gave it.
     */
    public static DefaultComplicationDataSourcePolicyWireFormat read(VersionedParcelHelper vp) {
        DefaultComplicationDataSourcePolicyWireFormat obj = new DefaultComplicationDataSourcePolicyWireFormat();

        // Starts from the constructor's list so that, when readField(1) reports no list field,
        // that original value is what gets stored back at the end.
        List dataSources = obj.mDefaultDataSourcesToTry;
        if (vp.readField(1)) {
            // The new list is assigned before its contents are read, so a size of 0 yields an
            // empty list rather than null.
            ArrayList list = new ArrayList();
            dataSources = list;
            Parcel parcel = ((ParcelHelper) vp).parcel;
            // A size of -1 is what write emits for a null list, and any negative size restores
            // null here. Example: an empty list is written as size 0 with no type code, so the
            // next branch is skipped and the result is an empty list.
            int size = parcel.readInt();
            if (size < 0) {
                dataSources = null;
            } else if (size != 0) {
                // The type code is read only for a non-empty list, mirroring write, which omits it
                // when size is 0. It tells how every element that follows is encoded.
                int type = parcel.readInt();
                if (size < 0) {
                    dataSources = null;
                } else {
                    switch (type) {
                        case 1:
                            // Counts size down to zero, so exactly size elements are taken from
                            // the parcel in order. Example: size 2 with type 4 reads two strings
                            // and nothing more.
                            for (; size > 0; size--) {
                                list.add(vp.readVersionedParcelable());
                            }
                            break;
                        case 2:
                            for (; size > 0; size--) {
                                // Parcelable elements are resolved with the class loader that
                                // loaded ParcelHelper.
                                list.add(parcel.readParcelable(ParcelHelper.class.getClassLoader()));
                            }
                            break;
                        case 3:
                            for (; size > 0; size--) {
                                // Each Serializable element is stored as its class name, then a
                                // byte count, then the serialized bytes. A null name marks a null
                                // element, and no length or bytes follow it.
                                String name = parcel.readString();
                                Serializable serializable;
                                if (name == null) {
                                    serializable = null;
                                } else {
                                    int length = parcel.readInt();
                                    byte[] bytes;
                                    if (length < 0) {
                                        bytes = null;
                                    } else {
                                        bytes = new byte[length];
                                        parcel.readByteArray(bytes);
                                    }
                                    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                                    try {
                                        // An IOException or ClassNotFoundException here is logged
                                        // with the class name and makes read return null for the
                                        // whole object, not just for this element.
                                        serializable = (Serializable) new ObjectInputStreamWrapper(inputStream).readObject();
                                    } catch (IOException ioe) {
                                        ErrorLogger.log(SonosUrlUtils.buildMessage("VersionedParcelable encountered IOException reading a Serializable object (name = ", name, ")"), ioe);
                                        return null;
                                    } catch (ClassNotFoundException cnfe) {
                                        ErrorLogger.log(SonosUrlUtils.buildMessage("VersionedParcelable encountered ClassNotFoundException reading a Serializable object (name = ", name, ")"), cnfe);
                                        return null;
                                    }
                                }
                                list.add(serializable);
                            }
                            break;
                        case 4:
                            for (; size > 0; size--) {
                                list.add(parcel.readString());
                            }
                            break;
                        case 5:
                            for (; size > 0; size--) {
                                list.add(parcel.readStrongBinder());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Stored after all branches, so the object ends up holding null, the newly filled list, or
        // its original list.
        obj.mDefaultDataSourcesToTry = dataSources;
        // The int fields are read in the same id order, 2 through 5, that write emits them, each
        // call passing the object's current value along with the id.
        obj.mFallbackSystemDataSource = vp.readIntField(obj.mFallbackSystemDataSource, 2);
        obj.mDefaultType = vp.readIntField(obj.mDefaultType, 3);
        obj.mPrimaryDataSourceDefaultType = vp.readIntField(obj.mPrimaryDataSourceDefaultType, 4);
        obj.mSecondaryDataSourceDefaultType = vp.readIntField(obj.mSecondaryDataSourceDefaultType, 5);
        return obj;
    }

    /**
     * Writes field 1 unconditionally, so a null list is still recorded, as size -1.
     */
    public static void write(DefaultComplicationDataSourcePolicyWireFormat obj, VersionedParcelHelper vp) {
        // Dereferencing vp first makes a null helper throw NullPointerException before anything is
        // written.
        vp.getClass();
        Collection mDefaultDataSourcesToTry = obj.mDefaultDataSourcesToTry;
        vp.writeField(1);
        if (mDefaultDataSourcesToTry == null) {
            vp.writeInt(-1);
        } else {
            // Size is written before the type code. For an empty collection nothing else follows,
            // and read relies on that to skip reading a type code.
            int size = mDefaultDataSourcesToTry.size();
            vp.writeInt(size);
            if (size > 0) {
                int type;
                // Only the first element picks the type code, and every element is then cast to
                // that type. The collection must therefore hold one kind of element, or a
                // ClassCastException is thrown partway through writing.
                Object obj2 = mDefaultDataSourcesToTry.iterator().next();
                // The order of checks matters because String is also Serializable, and an object
                // that is both Parcelable and ParcelableData gets code 2. Testing String and
                // Parcelable first keeps those elements out of Java serialization.
                if (obj2 instanceof String) {
                    type = 4;
                } else if (obj2 instanceof Parcelable) {
                    type = 2;
                } else if (obj2 instanceof ParcelableData) {
                    type = 1;
                } else if (obj2 instanceof Serializable) {
                    type = 3;
                } else if (obj2 instanceof IBinder) {
                    type = 5;
                } else if (obj2 instanceof Integer) {
                    type = 7;
                } else if (obj2 instanceof Float) {
                    type = 8;
                } else {
                    // An unsupported element class is logged, and write returns immediately,
                    // before the type code or fields 2 to 5 are written.
                    ErrorLogger.logError(obj2.getClass().getName().concat(" cannot be VersionedParcelled"));
                    return;
                }

                vp.writeInt(type);

                switch (type) {
                    case 1:
                        for (Object element : mDefaultDataSourcesToTry) {
                            vp.writeVersionedParcelable((ParcelableData) element);
                        }
                        break;
                    case 2:
                        for (Object element : mDefaultDataSourcesToTry) {
                            ((ParcelHelper) vp).parcel.writeParcelable((Parcelable) element, 0);
                        }
                        break;
                    case 3:
                        for (Object element : mDefaultDataSourcesToTry) {
                            Serializable serializable = (Serializable) element;
                            if (serializable == null) {
                                vp.writeString(null);
                            } else {
                                // The class name goes first so read can tell a null element from a
                                // present one. The byte length and the bytes produced by
                                // ObjectOutputStream follow it.
                                String name = serializable.getClass().getName();
                                vp.writeString(name);
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                try {
                                    ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                                    oos.writeObject(serializable);
                                    // Closing the ObjectOutputStream flushes its buffered output,
                                    // so toByteArray afterwards sees the complete serialized form.
                                    oos.close();
                                    byte[] bytes = outputStream.toByteArray();
                                    Parcel parcel = ((ParcelHelper) vp).parcel;
                                    if (bytes != null) {
                                        parcel.writeInt(bytes.length);
                                        parcel.writeByteArray(bytes);
                                    } else {
                                        parcel.writeInt(-1);
                                    }
                                } catch (IOException ioe) {
                                    // A serialization failure is logged and ends write early, so
                                    // later elements and fields 2 to 5 are not written.
                                    ErrorLogger.log(SonosUrlUtils.buildMessage("VersionedParcelable encountered IOException writing serializable object (name = ", name, ")"), ioe);
                                    return;
                                }
                            }
                        }
                        break;
                    case 4:
                        for (Object element : mDefaultDataSourcesToTry) {
                            vp.writeString((String) element);
                        }
                        break;
                    case 5:
                        for (Object element : mDefaultDataSourcesToTry) {
                            ((ParcelHelper) vp).parcel.writeStrongBinder((IBinder) element);
                        }
                        break;
                    case 7:
                        for (Object element : mDefaultDataSourcesToTry) {
                            vp.writeInt((Integer) element);
                        }
                        break;
                    case 8:
                        for (Object element : mDefaultDataSourcesToTry) {
                            ((ParcelHelper) vp).parcel.writeFloat((Float) element);
                        }
                        break;
                }
            }
        }

        // Fields 2 to 5 follow the list in the id order read expects.
        vp.writeIntField(obj.mFallbackSystemDataSource, 2);
        vp.writeIntField(obj.mDefaultType, 3);
        vp.writeIntField(obj.mPrimaryDataSourceDefaultType, 4);
        vp.writeIntField(obj.mSecondaryDataSourceDefaultType, 5);
    }
}
