/* Stand-in for the device network SDK's native library: forwards the JNA calls to the Java HCNetSDK stand-in. */
typedef int (*create_user_fn)(void *loginInfo, void *deviceInfo);
typedef int (*get_config_fn)(int userId, int command, int channel, void *outBuffer, int outBufferSize,
                             int *bytesReturned);
typedef int (*set_config_fn)(int userId, int command, int channel, void *inBuffer, int inBufferSize);

static create_user_fn create_user;
static get_config_fn get_config;
static set_config_fn set_config;

void HCNetSDKStandIn_register(create_user_fn createUser, get_config_fn getConfig, set_config_fn setConfig)
{
    create_user = createUser;
    get_config = getConfig;
    set_config = setConfig;
}

int NET_DVR_CreateOpenEzvizUser(void *loginInfo, void *deviceInfo)
{
    return create_user ? create_user(loginInfo, deviceInfo) : -1;
}

int NET_DVR_GetDVRConfig(int userId, int command, int channel, void *outBuffer, int outBufferSize,
                         int *bytesReturned)
{
    return get_config ? get_config(userId, command, channel, outBuffer, outBufferSize, bytesReturned) : 0;
}

int NET_DVR_SetDVRConfig(int userId, int command, int channel, void *inBuffer, int inBufferSize)
{
    return set_config ? set_config(userId, command, channel, inBuffer, inBufferSize) : 0;
}
