/*
 * Wraps Arrays.asList, whose list is backed by the given array and has a fixed size.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * 列表操作辅助类
 *
 */
public abstract class ListUtils {
    /**
     * 返回一个固定大小的列表
     */
    public static List asList(Object[] as) {
        return Arrays.asList(as);
    }

}
