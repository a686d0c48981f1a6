// Face label and beauty configuration for a detected face (ReadJsonFromFileUtils.getFaceJsInfo).
// Returns { info: { tags: { title, items: [label, skin, faceShape] } }, configuration: StyleInfoBean }.
function cxGetConfiguration(people) {
    var age = Number(people.age) || 0;
    return {
        info: {
            tags: {
                title: age > 0 ? age + "岁" : "你好",
                items: ["自然", "白皙", "鹅蛋脸"]
            }
        },
        configuration: {
            metadata: {
                isAutomaticallyGeneratedAdaptiveConfiguration: true,
                filter: "",
                UUID: "local-natural",
                title: "自然",
                thumbnailURL: "",
                order: 0,
                overallSkinSmoothingAmount: 0.5
            }
        }
    };
}
