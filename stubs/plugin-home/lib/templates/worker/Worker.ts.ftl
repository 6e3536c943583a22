import worker from '@ohos.worker';

const workerPort = worker.workerPort;

workerPort.onmessage = function (event) {
  workerPort.postMessage(event.data);
};
