package com.fensato.jssp

/**
 * @Description: 广告提供商信息 数据结构类
 */
enum class AdProviderType(val type: String) {
    /**
     * Each constant pairs with a lowercase type string separate from its name.
     */
    GDT("gdt"),
    CSJ("csj")
}
