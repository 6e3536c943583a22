export { hapTasks } from '@ohos/hvigor-ohos-plugin';
