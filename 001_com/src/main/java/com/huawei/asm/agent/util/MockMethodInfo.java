package com.huawei.asm.agent.util;

/**
 * A mock method of a mock class: its name and descriptor (the mocked object first, then the
 * target method's parameters), the mock class (slash form), and the descriptor of the target
 * method it replaces.
 */
public class MockMethodInfo {
    private final String name;

    private final String desc;

    private final String mockClazz;

    private final String mockDesc;

    public MockMethodInfo(String name, String desc, String mockClazz, String mockDesc) {
        this.name = name;
        this.desc = desc;
        this.mockClazz = mockClazz;
        this.mockDesc = mockDesc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getMockClazz() {
        return mockClazz;
    }

    public String getMockDesc() {
        return mockDesc;
    }
}
