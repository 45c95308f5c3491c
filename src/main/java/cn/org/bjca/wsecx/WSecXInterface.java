package cn.org.bjca.wsecx;

import cn.org.bjca.wsecx.exceptions.DESedeDecryptException;
import cn.org.bjca.wsecx.exceptions.DESedeEncryptException;
import cn.org.bjca.wsecx.exceptions.GetCertInfoByOidException;
import cn.org.bjca.wsecx.exceptions.GetCertInfoException;
import cn.org.bjca.wsecx.exceptions.GetCertificateException;
import cn.org.bjca.wsecx.exceptions.KeyUseException;
import cn.org.bjca.wsecx.exceptions.ModuleLengthException;
import cn.org.bjca.wsecx.exceptions.P10Exception;
import cn.org.bjca.wsecx.exceptions.RSAKeyPairException;
import cn.org.bjca.wsecx.exceptions.RSAPriKeyDecryptException;
import cn.org.bjca.wsecx.exceptions.RSAPubKeyEncryptException;
import cn.org.bjca.wsecx.exceptions.RSASignException;
import cn.org.bjca.wsecx.exceptions.RSAVerifyException;
import cn.org.bjca.wsecx.exceptions.SM2KeyPairException;
import cn.org.bjca.wsecx.exceptions.SM2PriKeyDecryptException;
import cn.org.bjca.wsecx.exceptions.SM2PubKeyEncryptException;
import cn.org.bjca.wsecx.exceptions.SM2SignException;
import cn.org.bjca.wsecx.exceptions.SM2VerifyException;
import cn.org.bjca.wsecx.exceptions.SetCertificateException;

import java.io.IOException;

/**
 * WSecX SDK接口描述
 * <br>
 * WSecX SDK提供的功能接口
 */

public interface WSecXInterface {

    /**
     * 用户类型:管理员
     */
    int USER_TYPE_ADMIN = 0;

    /**
     * 用户类型:普通用户
     */
    int USER_TYPE_USER = 1;

    /**
     * 密钥用途:加密
     */
    int KEY_USE_ENCRYPT = 1;

    /**
     * 密钥用途:签名
     */
    int KEY_USE_SIGNATURE = 2;

    /**
     * RSA密钥长度
     */
    int RSA_MODULUS_LEN_512 = 512;

    /**
     * RSA密钥长度
     */
    int RSA_MODULUS_LEN_1024 = 1024;

    /**
     * RSA密钥长度
     */
    int RSA_MODULUS_LEN_2048 = 2048;

    /**
     * RSA密钥长度
     */
    int RSA_MODULUS_LEN_4096 = 4096;

    /**
     * RSA签名时的摘要算法: MD2
     */
    int HASH_TYPE_MD2 = 22;

    /**
     * RSA签名时的摘要算法: MD5
     */
    int HASH_TYPE_MD5 = 25;

    /**
     * RSA签名时的摘要算法: SHA1_160
     */
    int HASH_TYPE_SHA1_160 = 26;

    /**
     * RSA签名时的摘要算法: NULL
     */
    int HASH_TYPE_NULL = 28;

    /**
     * 证书信息
     */
    int CERT_INFO_ = 26;

    /**
     * 执行成功
     */
    int OPERATE_SUCC = 0;

    /**
     * 输入的新口令的字节数组为空(null)或长度为非0
     */
    int OPERATE_NEW_PIN_ERR = 10;

    /**
     * 输入的旧口令错误
     */
    int OPERATE_OLD_PIN_ERR = 11;

    /**
     * 输入的用户类型错误
     */
    int OPERATE_USER_TYPE_ERR = 12;

    /**
     * 时钟错误
     */
    int OPERATE_CLOCK = 13;

    /**
     * 无效的密钥别名
     */
    int OPERATE_ALIAS_ERR = 14;

    /**
     * 密钥使用错误
     */
    int OPERATE_KEY_USE_ERR = 15;

    /**
     * 密钥模长错误
     */
    int OPERATE_RSA_MODULUS_LEN_ERR = 16;

    /**
     * setCertificate returns this when the certificate data is wrong. Result codes form their own
     * set: 0 is success, 10 to 17 cover input and key problems, and 21 to 25 cover login, PIN and
     * key state. Some numbers also appear as hash or certificate-info types; for example, 22 is
     * both OPERATE_EXCEPTION and HASH_TYPE_MD2, and 26 is both HASH_TYPE_SHA1_160 and CERT_INFO_.
     * Compare a returned int only against the OPERATE_ constants.
     */
    int OPERATE_CERT_ERR = 17;

    /**
     * 生成随机数时若有关数据不存在
     */
    int OPERATE_NO_LOGIN = 21;

    /**
     * 生成随机数异常
     */
    int OPERATE_EXCEPTION = 22;

    /**
     * 密句不存在
     */
    int OPERATE_LOGIN_FAIL = 23;

    /**
     * 未生成密钥对
     */
    int OPERATE_KEY_NULL = 24;

    /**
     * 未初始化PIN
     */
    int OPERATE_PIN_NULL = 25;

    /**
     * 使用口令登录.
     *
     * @param pin      口令。
     * @param userType 用户类型，取值如下：
     * <pre>{@code
     * USER_TYPE_ADMIN 管理员
     * USER_TYPE_USER  普通用户
     * }
     * </pre>
     * 注：如果从未登录初始化过PIN不进行区分，如果修改过PIN该处的userType不对可返回成功但是不能使用，需要修改该处的userType
     * @return 返回值如下：
     * <pre>{@code
     * OPERATE_SUCC        执行成功
     * OPERATE_USER_TYPE_ERR         输入的用户类型错误
     * OPERATE_PIN_NULL      未初始化PIN
     * OPERATE_LOGIN_FAIL     密句登录失败
     * OPERATE_NEW_PIN_ERR 输入的新口令的字节数组为空(null)或长度为非0
     * OPERATE_OLD_PIN_ERR        输入的旧口令错误
     * }
     * </pre>
     */
    int login(byte[] pin, int userType);

    /**
     * 退出
     */
    void exit();

    /**
     * 生成随机数
     *
     * @param len 生成随机数长度
     * @return 返回值如下：
     * <pre>{@code
     *
     *  OPERATE_EXCEPTION    生成随机数异常
     *  OPERATE_NO_LOGIN    生成随机数时若有关数据不存在
     *  生成的随机数的Base64编码字符串   成功（无错误）
     * }
     * </pre>
     */
    String genRandom(int len);

    /**
     * 修改口令
     *
     * @param oldPin      旧口令
     * @param newPin      新口令
     * @param pinUserType 用户类型,取值如下：<br>
     * USER_TYPE_ADMIN 管理员<br>
     * USER_TYPE_USER  普通用户
     * @return 返回值如下：
     * <pre>{@code
     * OPERATE_SUCC        执行成功
     * OPERATE_USER_TYPE_ERR         输入的用户类型错误
     * OPERATE_PIN_NULL      未初始化PIN
     * OPERATE_NEW_PIN_ERR 输入的新口令的字节数组为空(null)或长度为非0
     * OPERATE_OLD_PIN_ERR        输入的旧口令错误
     * }
     * </pre>
     */
    int changePin(byte[] oldPin, byte[] newPin, int pinUserType);

    /**
     * 生成RSA密钥对
     *
     * @param keyAlias          密钥对别名
     * @param rsaModulusLen     RSA模长
     * @param keyUsage          密钥用途,取值如下:<br>
     *                          {@code KEY_USE_ENCRYPT 加密} <br>
     *                          {@code KEY_USE_SIGNATURE 签名}
     * @return 返回值如下：
     * <pre>{@code
     * OPERATE_SUCC         执行成功
     * OPERATE_KEY_USE_ERR     密钥使用错误
     * OPERATE_ALIAS_ERR       无效密钥别名
     * }
     * </pre>
     * @throws RSAKeyPairException RSA密钥对异常
     */
    int generateRsaKeyPair(String keyAlias, int rsaModulusLen,
                           int keyUsage) throws RSAKeyPairException;

    /**
     * 生成SM2密钥对
     *
     * @param keyAlias      密钥对别名
     * @param keyUsage      密钥用途,取值如下:<br>
     *                      {@code KEY_USE_ENCRYPT 加密} <br>
     *                      {@code KEY_USE_SIGNATURE 签名}
     * @return 返回值如下：
     * <pre>{@code
     * OPERATE_SUCC         执行成功
     * OPERATE_KEY_USE_ERR     密钥使用错误
     * OPERATE_ALIAS_ERR       无效密钥别名
     * }
     * </pre>
     * @throws SM2KeyPairException SM2密钥对异常
     */
    int generateSM2KeyPair(String keyAlias, int keyUsage) throws SM2KeyPairException;

    /**
     * 基于SM2算法的签名操作
     *
     * @param keyAlias 密钥对别名
     * @param hashType 签名时的摘要算法,取值如下:<br>
     *                 {@code HASH_TYPE_MD2  MD2摘要算法} <br>
     *                 {@code HASH_TYPE_MD5  MD5摘要算法} <br>
     *                 {@code HASH_TYPE_SHA1_160  SHA1_160摘要算法} <br>
     *                 {@code HASH_TYPE_NULL  无预处理摘要算法} <br>
     * @param dataIn   待签名的原文
     * @param dataLen  原文长度
     * @return 返回值如下：
     * <pre>{@code
     *  签名的Base64编码数据  成功
     *  null                 失败
     * }
     * </pre>
     * @throws KeyUseException      密钥使用异常
     * @throws SM2SignException     SM2签名异常
     * @throws IOException          base64编码异常
     */
    String SMSign(String keyAlias, int hashType, byte[] dataIn, int dataLen) throws KeyUseException, SM2SignException, IOException;

    /**
     * 基于SM2算法的签名验证操作
     *
     * @param dataIn       待验签的原文
     * @param signatureB64 签名值
     * @param hashType     签名时的摘要算法,取值如下:<br>
     *                     {@code HASH_TYPE_MD2  MD2摘要算法} <br>
     *                     {@code HASH_TYPE_MD5  MD5摘要算法} <br>
     *                     {@code HASH_TYPE_SHA1_160  SHA1摘要算法} <br>
     *                     {@code HASH_TYPE_NULL  无预处理摘要算法} <br>
     * @param certB64      公钥证书数据
     * @return 返回值如下：
     * <pre>{@code
     *  true  验签成功
     *  false 验签失败
     * }
     * </pre>
     * @throws SM2VerifyException    SM2验签异常
     * @throws IOException           base64解码异常
     */
    boolean SM2Verify(byte[] dataIn, String signatureB64, int hashType,
                      String certB64) throws SM2VerifyException, IOException;

    /**
     * 基于SM2算法的公钥加密操作
     *
     * @param dataIn   待加密的原文
     * @param certB64  公钥证书数据
     * @return 返回值如下：
     * <pre>{@code
     * 加密的Base64编码数据  成功
     * null                 失败
     * }
     * </pre>
     *  @throws SM2PubKeyEncryptException  SM2公钥加密异常
     */
    String SM2PubKeyEncrypt(byte[] dataIn, String certB64) throws SM2PubKeyEncryptException;

    /**
     * 基于SM2算法的私钥解密操作
     *
     * @param dataInB64 待解密的加密数据
     * @param keyAlias  密钥别名
     * @param keyUsage  密钥用途,取值如下:<br>
     *                  {@code KEY_USE_ENCRYPT 加密} <br>
     * @return 返回值如下
     * <pre>{@code
     * 解密后的原文                           解密成功
     * null                                 解密失败
     * }
     * </pre>
     *
     * @throws KeyUseException           密钥使用异常
     * @throws SM2PriKeyDecryptException SM2私钥解密异常
     * @throws IOException               base64解码异常
     */
    byte[] SM2PriKeyDecrypt(String dataInB64, String keyAlias,
                            int keyUsage) throws KeyUseException, SM2PriKeyDecryptException, IOException;

    /**
     * 重新生成RSA密钥对
     *
     * @param keyAlias          密钥对别名
     * @param rsaModulusLen     RSA模长,取值如下:<br>
     *                          {@code RSA_MODULUS_LEN_512  RSA_MODULUS_LEN_1024  RSA_MODULUS_LEN_2048  RSA_MODULUS_LEN_4096} <br>
     * @param keyUsage          密钥用途,取值如下:<br>
     *                          {@code KEY_USE_ENCRYPT 加密} <br>
     * @param pin               用户pin
     * @param pinUserType       用户类型,取值如下：<br>
     *                          {@code USER_TYPE_ADMIN 管理员} <br>
     *                          {@code USER_TYPE_USER 普通用户} <br>
     * @return 返回值如下：
     * <pre>{@code
     *  OPERATE_SUCC                    执行成功
     *  OPERATE_RSA_MODULUS_LEN_ERR     密钥模长错误
     *  OPERATE_KEY_USE_ERR             密钥使用错误
     *  OPERATE_LOGIN_FAIL              密句登录失败
     *  OPERATE_USER_TYPE_ERR                    输入的用户类型错误
     * }
     * </pre>
     *
     * @throws KeyUseException          密钥使用异常
     * @throws ModuleLengthException    密钥模长异常
     * @throws RSAKeyPairException      RSA密钥对异常
     */
    int reGenerateRsaKeyPair(String keyAlias, int rsaModulusLen,
                             int keyUsage, byte[] pin, int pinUserType) throws KeyUseException, ModuleLengthException, RSAKeyPairException;

    /**
     * 生成公钥证书请求
     *
     * @param keyAlias  密钥别名
     * @param keyUsage  密钥用途,取值如下:<br>
     *                  {@code KEY_USE_ENCRYPT 加密} <br>
     * @return 返回值如下
     * <pre>{@code
     * 成功  公钥证书请求的Base64编码字符串
     * 失败  null
     * }
     * </pre>
     *
     * @throws KeyUseException   密钥使用异常
     * @throws P10Exception      P10证书请求异常
     * @throws IOException       base64编码异常
     */
    String genP10CertRequest(String keyAlias, int keyUsage) throws KeyUseException, P10Exception, IOException;

    /**
     * 将签名或加密证书与密钥对绑定
     *
     * @param keyAlias          密钥对别名
     * @param keyUsage          密钥用途,取值如下:<br>
     *                          {@code KEY_USE_ENCRYPT 加密} <br>
     * @param certificate       待绑定的证书的Base64编码字符串
     * @return 返回值如下：
     * <pre>{@code
     *  OPERATE_SUCC                执行成功
     *  OPERATE_KEY_USE_ERR         密钥使用错误
     *  OPERATE_ALIAS_ERR           无效的密钥别名
     *  OPERATE_CERT_ERR            错误的证书数据
     * }
     * </pre>
     *
     * @throws KeyUseException               密钥使用异常
     * @throws SetCertificateException       SetCertificate异常
     */
    int setCertificate(String keyAlias, int keyUsage, String certificate) throws KeyUseException, SetCertificateException;

    /**
     * 获取与密钥对绑定的签名或加密证书
     *
     * @param keyAlias          密钥对别名
     * @param keyUsage          密钥用途,取值如下:<br>
     *                          {@code KEY_USE_ENCRYPT 加密} <br>
     *                          {@code KEY_USE_SIGNATURE 签名} <br>
     * @return 返回值如下：
     * <pre>{@code
     *  Base64编码的公钥证书        成功
     *  null                      失败
     * }
     * </pre>
     *
     * @throws KeyUseException               密钥使用异常
     * @throws GetCertificateException       GetCertificate异常
     * @throws IOException                   base64编码异常
     */
    String getCertificate(String keyAlias, int keyUsage) throws GetCertificateException, KeyUseException, IOException;

    /**
     * 基于RSA算法的签名操作
     *
     * @param keyAlias  密钥对别名
     * @param hashType  签名时的摘要算法,取值如下:<br>
     *                  {@code HASH_TYPE_MD2  MD2摘要算法} <br>
     *                  {@code HASH_TYPE_MD5  MD5摘要算法} <br>
     *                  {@code HASH_TYPE_SHA1_160  SHA1_160摘要算法} <br>
     *                  {@code HASH_TYPE_NULL  无预处理摘要算法} <br>
     * @param dataIn    待签名的原文
     * @param dataLen   原文长度
     * @return 返回值如下：
     * <pre>{@code
     *  签名的Base64编码数据  成功
     *  null                 失败
     * }
     * </pre>
     *
     * @throws KeyUseException      密钥使用异常
     * @throws RSASignException     RSA签名异常
     * @throws IOException          base64编码异常
     */
    String RSASign(String keyAlias, int hashType, byte[] dataIn, int dataLen) throws KeyUseException, RSASignException, IOException;

    /**
     * 基于RSA算法的签名验证操作
     *
     * @param dataIn       待验签的原文
     * @param signatureB64 签名值
     * @param hashType     签名时的摘要算法,取值如下:<br>
     *                     {@code HASH_TYPE_MD2  MD2摘要算法} <br>
     *                     {@code HASH_TYPE_MD5  MD5摘要算法} <br>
     *                     {@code HASH_TYPE_SHA1_160  SHA1摘要算法} <br>
     *                     {@code HASH_TYPE_NULL  无预处理摘要算法} <br>
     * @param certB64      公钥证书数据
     * @return 返回值如下：
     * <pre>{@code
     *  true  验签成功
     *  false 验签失败
     * }
     * </pre>
     *
     * @throws RSAVerifyException    RSA验签异常
     * @throws IOException           base64解码异常
     */
    boolean RSAVerify(byte[] dataIn, String signatureB64, int hashType,
                      String certB64) throws RSAVerifyException, IOException;

    /**
     * 基于RSA算法的公钥加密操作
     *
     * @param dataIn   待加密的原文
     * @param certB64  公钥证书数据
     * @return 返回值如下：
     * <pre>{@code
     * 加密的Base64编码数据  成功
     * null                 失败
     * }
     * </pre>
     *
     *  @throws RSAPubKeyEncryptException  RSA公钥加密异常
     */
    String RSAPubKeyEncrypt(byte[] dataIn, String certB64) throws RSAPubKeyEncryptException;

    /**
     * 基于RSA算法的私钥解密操作
     *
     * @param dataInB64 待解密的加密数据
     * @param keyAlias  密钥别名
     * @param keyUsage  密钥用途,取值如下:<br>
     *                  {@code KEY_USE_ENCRYPT 加密} <br>
     * @return 返回值如下
     * <pre>{@code
     * 解密后的原文                           解密成功
     * null                                 解密失败
     * }
     * </pre>
     *
     * @throws KeyUseException           密钥使用异常
     * @throws RSAPriKeyDecryptException RSA私钥解密异常
     * @throws IOException               base64解码异常
     */
    byte[] RSAPriKeyDecrypt(String dataInB64, String keyAlias,
                            int keyUsage) throws KeyUseException, RSAPriKeyDecryptException, IOException;

    /**
     * 基于3对称DES算法的加密操作
     *
     * @param key    密钥(长度为24字节)
     * @param iv     初始向量(长度为8字节)
     * @param dataIn 待加密的原文
     * @return 返回值如下:
     * <pre>{@code
     * 加密后的Base64编码数据   成功
     * null                    失败
     * }
     * </pre>
     * @throws DESedeEncryptException DES加密异常
     */
    String DESedeEncrypt(byte[] key, byte[] iv,
                         byte[] dataIn) throws DESedeEncryptException;

    /**
     * 基于3对称DES算法的解密操作
     *
     * @param dataInB64 密文的Base64编码字符串
     * @param key       密钥(长度为24字节)
     * @param iv        初始向量(长度为8字节)
     * @return 返回值如下:
     * <pre>{@code
     * 解密后的明文   成功
     * null          失败
     * }
     * </pre>
     * @throws DESedeDecryptException  DES解密异常
     */
    byte[] DESedeDecrypt(String dataInB64, byte[] key,
                         byte[] iv) throws DESedeDecryptException;

    /**
     * 基于BASE64的编码操作
     *
     * @param dataIn 待编码的数据
     * @return 返回值如下:
     * <pre>{@code
     * 编码后的字符串  成功
     * null           失败
     * }
     * </pre>
     */
    String Base64Encode(byte[] dataIn);

    /**
     * 基于BASE64的解码操作
     *
     * @param dataIn 待解码的字符串
     * @return 返回值如下:
     * <pre>{@code
     * 解码后的数据  成功
     * null         失败
     * }
     * </pre>
     */
    byte[] Base64Decode(String dataIn);

    /**
     * 获取证书信息
     *
     * @param certB64 签名或加密证书的Base64编码字符串
     * @param type    对证书信息的类型，取值如下：<br>
     *             {@code CERT_INFO_ 获取证书编号} <br> {@code other 获取证书的指定扩展字段} <br>
     * @return 返回值如下:
     * <pre>{@code
     * 证书扩展信息 成功
     * null         失败（参数错误）
     * }
     * </pre>
     *
     * @throws GetCertInfoException     获取证书信息异常
     */
    String getCertInfo(String certB64, byte type) throws GetCertInfoException;

    /**
     * 按OID获取证书扩展信息
     *
     * @param certB64 签名或加密证书的Base64编码字符串
     * @param oid     Hex encode
     * @return 返回值如下:
     * <pre>{@code
     * 证书扩展信息 成功
     * null         失败（参数错误）
     * }
     * </pre>
     * @throws GetCertInfoByOidException 获取证书扩展字段异常
     */
    String getCertInfoByOid(String certB64, String oid) throws GetCertInfoByOidException;

    /**
     * 对底层进行复位操作，并设置初始化用户。
     *
     * @param pin 新口令。
     * @return 重置SDK结果
     */
    boolean ClearKeyStoreAndSetUserPin(byte[] pin);

    /**
     * 对底层进行解锁操作。
     *
     * @param pin 口令。
     * @param keyAlias 密钥别名。
     * @return 解锁密钥结果
     */
    boolean UnLock(String keyAlias, byte[] pin);

    /**
     * 导入P12格式的证书及密钥
     *
     * @param keyAlias    密钥别名
     * @param certType    证书类型
     * @param p12Buff     P12数据
     * @param p12password P12口令
     * @return 操作结果
     * @throws KeyUseException 密钥使用异常
     */
    int setP12Certificate(String keyAlias, int certType, byte[] p12Buff, byte[] p12password) throws KeyUseException;

    /**
     * login and changePin report OPERATE_PIN_NULL when no PIN was initialized, so this lets a
     * caller check first. ClearKeyStoreAndSetUserPin sets the initial user PIN.
     */
    boolean isPinInitialized();

    /**
     * This returns a plain boolean with no OPERATE_ code, unlike most operations in this
     * interface.
     */
    boolean isFirstRun();
}
