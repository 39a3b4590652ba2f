package unnamed;

import java.math.BigDecimal;

/**
 * 处理decimal相关的工具类
 */
public class DecimalUtils {

    /**
     * 通过BigDecimal相乘，避免浮点运算误差
     * @param v1
     * @param v2
     * @return double
     */
    public static double multiply2(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

}
