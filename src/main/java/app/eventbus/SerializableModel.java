package app.eventbus;

import java.io.Serializable;

/**
 * 实现序列封装的Ｍodel类
 *
 */
public class SerializableModel implements Serializable {
}
