/*
 * Converts between nested Java arrays and DJL NDArrays in both directions. The builders copy a
 * rectangular float or int array into one flat buffer in row-major order. They then hand it to the
 * manager with a shape read from the first element along each axis. The readers walk an NDArray's
 * byte buffer in the same order to refill a nested array. Every dimension is read at index 0, so
 * inputs must be non-empty and rectangular.
 */
package com.huawei.deveco.djlimpl.util;

import ai.djl.ndarray.NDArray;
import ai.djl.ndarray.NDManager;
import ai.djl.ndarray.types.Shape;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NDArrayUtils {

    /**
     * The buffer is sized from array[0] and array[0][0], so any row longer than array[0][0]
     * overflows it on put.
     */
    public static NDArray getNDArrayFrom3D(NDManager manager, float[][][] array) {
        FloatBuffer floatBuffer = FloatBuffer.allocate(array.length * array[0].length * array[0][0].length);
        for (float[][] floats : array) {
            for (float[] aFloat : floats) {
                floatBuffer.put(aFloat);
            }
        }
        // clear() moves the position back to 0 after the puts, so the manager reads the buffer
        // from its start rather than from the end where the puts left it.
        return manager.create(floatBuffer.clear(),
                new Shape(array.length, array[0].length, array[0][0].length));
    }

    public static NDArray getNDArrayFrom3D(NDManager manager, int[][][] array) {
        IntBuffer intBuffer = IntBuffer.allocate(array.length * array[0].length * array[0][0].length);
        for (int[][] ints : array) {
            for (int[] i : ints) {
                intBuffer.put(i);
            }
        }
        return manager.create(intBuffer.clear(),
                new Shape(array.length, array[0].length, array[0][0].length));
    }

    /**
     * Four-level version of the same copy, with shape (d0, d1, d2, d3) taken from the first
     * element at each depth.
     */
    public static NDArray getNDArrayFrom4D(NDManager manager, float[][][][] array) {
        FloatBuffer floatBuffer =
                FloatBuffer.allocate(array.length * array[0].length * array[0][0].length * array[0][0][0].length);
        for (float[][][] floats : array) {
            for (float[][] aFloat : floats) {
                for (float[] bFloat : aFloat) {
                    floatBuffer.put(bFloat);
                }
            }
        }
        return manager.create(floatBuffer.clear(),
                new Shape(array.length, array[0].length, array[0][0].length, array[0][0][0].length));
    }

    /**
     * Stacks equally shaped 2-D NDArrays into float[n][rows][cols], taking rows and cols from the
     * first array, so list element i becomes plane i; an empty list fails at get(0).
     */
    @NotNull
    public static float[][][] toFloatArray3DFromNdArrayList(List<NDArray> ndArrayList) {
        FloatBuffer[] decoderBufferArray = new FloatBuffer[ndArrayList.size()];
        for (int i = 0, len = decoderBufferArray.length; i < len; ++i) {
            decoderBufferArray[i] = ndArrayList.get(i).toByteBuffer().asFloatBuffer();
        }
        final int ROW = (int) ndArrayList.get(0).getShape().get(0);
        final int COL = (int) ndArrayList.get(0).getShape().get(1);
        final int HEIGHT = decoderBufferArray.length;
        float[][][] decoderArray = new float[HEIGHT][ROW][COL];
        for (int h = 0; h < HEIGHT; ++h) {
            for (int r = 0; r < ROW; ++r) {
                for (int c = 0; c < COL; ++c) {
                    // Each buffer is read sequentially, so for a (2, 3) array, plane h gets [r][c]
                    // = element r*3 + c.
                    decoderArray[h][r][c] = decoderBufferArray[h].get();
                }
            }
        }
        return decoderArray;
    }

    /**
     * The float view reinterprets every 4 bytes, so the array must hold float32 data for the
     * values to line up.
     */
    @NotNull
    public static float[][] toFloatArray2D(NDArray ndArray) {
        FloatBuffer floatBuffer = ndArray.toByteBuffer().asFloatBuffer();
        final int ROW = (int) ndArray.getShape().get(0);
        final int COL = (int) ndArray.getShape().get(1);
        float[][] result = new float[ROW][COL];
        for (int r = 0; r < ROW; ++r) {
            for (int c = 0; c < COL; ++c) {
                result[r][c] = floatBuffer.get();
            }
        }
        return result;
    }

    /**
     * Int counterpart of toFloatArray2D, which needs 32-bit int data for the int view to match the
     * elements.
     */
    @NotNull
    public static int[][] toIntArray2D(NDArray ndArray) {
        final int ROW = (int) ndArray.getShape().get(0);
        final int COL = (int) ndArray.getShape().get(1);
        int[][] result = new int[ROW][COL];

        IntBuffer intBuffer = ndArray.toByteBuffer().asIntBuffer();
        for (int r = 0; r < ROW; ++r) {
            for (int c = 0; c < COL; ++c) {
                result[r][c] = intBuffer.get();
            }
        }
        return result;
    }

    /**
     * Inverse of the float getNDArrayFrom3D, filling [x][y][z] in the same row-major order the
     * builder wrote.
     */
    @NotNull
    public static float[][][] toFloatArray3D(NDArray ndArray) {
        FloatBuffer buffer = ndArray.toByteBuffer().asFloatBuffer();
        final int X = (int) ndArray.getShape().get(0);
        final int Y = (int) ndArray.getShape().get(1);
        final int Z = (int) ndArray.getShape().get(2);
        float[][][] result = new float[X][Y][Z];
        for (int x = 0; x < X; ++x) {
            for (int y = 0; y < Y; ++y) {
                for (int z = 0; z < Z; ++z) {
                    result[x][y][z] = buffer.get();
                }
            }
        }
        return result;
    }
}
